/*
 * Read-only followed user: id and fanscount are ints, nickName and portrait strings, with no
 * setters.
 */
package com.elsavel.alreadyknow.bean.home.person;

/**
 * 我关注的人
 */
public class PersonAttentBean {
	private int id;
	private String nickName;
	private String portrait;
	private int fanscount;

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public int getFanscount() {
		return fanscount;
	}
}
