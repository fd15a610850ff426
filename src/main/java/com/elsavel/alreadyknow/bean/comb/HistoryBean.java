/*
 * Only maxValue is writable, so a caller can store one shared maximum on each day's entry after
 * loading.
 */
package com.elsavel.alreadyknow.bean.comb;

/**
 * 历史净值，maxValue 取自返回的最大净值
 */
public class HistoryBean {
	private String tradeDay;
	private double value;
	private double maxValue;

	public String getTradeDay() {
		return tradeDay;
	}

	public double getValue() {
		return value;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
}
