/*
 * Serializable, so a holding can be passed in an Intent extra; quantity is a string fraction that
 * DetailTitleAdapter multiplies by 100 for display, e.g. "0.25" shows as 25.00%.
 */
package com.elsavel.alreadyknow.bean.comb;

import java.io.Serializable;

/**
 * 组合当前持仓，quantity 为仓位比例
 */
public class PortfolioPositions implements Serializable {
	private String stockCode;
	private String stockName;
	private String quantity;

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

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
