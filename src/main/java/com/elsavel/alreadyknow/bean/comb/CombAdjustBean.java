/*
 * Read-only record of one adjustment idea with its author's id, nickname and portrait; every
 * field, createTime included, stays an unparsed string.
 */
package com.elsavel.alreadyknow.bean.comb;

/**
 * 调仓思路
 */
public class CombAdjustBean {
	private String userId;
	private String nickName;
	private String portrait;
	private String createTime;
	private String idea;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIdea() {
		return idea;
	}
}
