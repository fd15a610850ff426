/*
 * Serializable, so it can be passed in an Intent extra. id can be set but is never read back here,
 * and isDelist has no setter, so only field-level filling such as parsing sets it. price and
 * floats are strings, percent a double.
 */
package com.elsavel.alreadyknow.bean.comb;

import java.io.Serializable;

/**
 * 股票，price、floats、percent 为本地填写
 */
public class StockBean implements Serializable {
	private int id;
	private String name;
	private String stockCode;
	private String price;
	private String floats;
	private String isDelist;
	private double percent;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFloats() {
		return floats;
	}

	public void setFloats(String floats) {
		this.floats = floats;
	}

	public String getIsDelist() {
		return isDelist;
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}
}
