/*
 * Serializable so DetailAcivity can pass one comment to ReplyActivity as the "commentBean" extra;
 * read-only, with replyCount the only numeric field and time kept as text.
 */
package com.elsavel.alreadyknow.bean.media.detail;

import java.io.Serializable;

/**
 * 评论或回复
 */
public class CommentBean implements Serializable {
	private String id;
	private String userId;
	private String nickname;
	private String portrait;
	private String content;
	private String time;
	private int replyCount;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getReplyCount() {
		return replyCount;
	}
}
