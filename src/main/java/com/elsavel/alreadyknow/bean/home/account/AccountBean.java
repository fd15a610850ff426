/*
 * Read-only account record; money is a whole int while rmb is text, and tradeTime stays an
 * unparsed string, so display formatting is left to the caller.
 */
package com.elsavel.alreadyknow.bean.home.account;

/**
 * 账户记录，type 为 PURCHASE、RECHARGE 或 WITHDRAW
 */
public class AccountBean {
	private String orderId;
	private String type;
	private String title;
	private int money;
	private String rmb;
	private String tradeTime;

	public String getOrderId() {
		return orderId;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getMoney() {
		return money;
	}

	public String getRmb() {
		return rmb;
	}

	public String getTradeTime() {
		return tradeTime;
	}
}
