/*
 * Read-only recommended user except isAttention, whose setter lets the follow flag, kept as a
 * string, be changed in place.
 */
package com.elsavel.alreadyknow.bean.home;

/**
 * 推荐的人
 */
public class RecommendBean {
	private int id;
	private String name;
	private String portrait;
	private String isAttention;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
}
