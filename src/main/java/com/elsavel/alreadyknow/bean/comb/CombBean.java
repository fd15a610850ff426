/*
 * Portfolio list row kept as strings plus a numeric income; only isAttention and attentionCount
 * have setters, so those two can be updated in place while the other fields stay as loaded.
 */
package com.elsavel.alreadyknow.bean.comb;

/**
 * 组合列表项
 */
public class CombBean {
	private String id;
	private String name;
	private String auth;
	private String time;
	private String isAttention;
	private String attentionCount;
	private double income;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAuth() {
		return auth;
	}

	public String getTime() {
		return time;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public double getIncome() {
		return income;
	}
}
