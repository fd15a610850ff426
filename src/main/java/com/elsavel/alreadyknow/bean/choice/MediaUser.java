/*
 * Read-only search result; SearchUserAdapter shows nickName and loads portrait as the avatar image
 * address.
 */
package com.elsavel.alreadyknow.bean.choice;

/**
 * 搜索到的自媒体用户
 */
public class MediaUser {
	private int id;
	private String nickName;
	private String portrait;

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}
}
