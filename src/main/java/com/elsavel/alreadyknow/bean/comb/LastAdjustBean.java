/*
 * Stock line within one adjustment; every field is a string, price and quantity included, so
 * callers parse them before any arithmetic. pureValue and entrustDirection have getters only,
 * while code, name, target quantity and current price can be rewritten.
 */
package com.elsavel.alreadyknow.bean.comb;

/**
 * 一次调仓中的一只股票，b 为买入
 */
public class LastAdjustBean {
	private String stockCode;
	private String stockName;
	private String pureValue;
	private String aimQuantity;
	private String currentPrice;
	private String entrustDirection;

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getPureValue() {
		return pureValue;
	}

	public String getAimQuantity() {
		return aimQuantity;
	}

	public void setAimQuantity(String aimQuantity) {
		this.aimQuantity = aimQuantity;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getEntrustDirection() {
		return entrustDirection;
	}
}
