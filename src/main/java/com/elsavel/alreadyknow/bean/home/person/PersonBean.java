/*
 * Serializable read-only profile, so it can be handed between screens in an Intent extra.
 * balanceSum, attcount, fanscount and portfolioCount are ints, while userRole stays a string.
 * There are no setters, so an edit needs a freshly loaded copy.
 */
package com.elsavel.alreadyknow.bean.home.person;

import java.io.Serializable;

/**
 * 用户资料，isAttention 为当前用户是否已关注
 */
public class PersonBean implements Serializable {
	private String nickName;
	private String note;
	private String phone;
	private String portrait;
	private String userRole;
	private int balanceSum;
	private int attcount;
	private int fanscount;
	private int portfolioCount;
	private boolean isAttention;

	public String getNickName() {
		return nickName;
	}

	public String getNote() {
		return note;
	}

	public String getPhone() {
		return phone;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getUserRole() {
		return userRole;
	}

	public int getBalanceSum() {
		return balanceSum;
	}

	public int getAttcount() {
		return attcount;
	}

	public int getFanscount() {
		return fanscount;
	}

	public int getPortfolioCount() {
		return portfolioCount;
	}

	public boolean isAttention() {
		return isAttention;
	}
}
