/*
 * Keeps both values as strings; with no setters, only field-level parsing fills them.
 */
package com.elsavel.alreadyknow.bean.chart;

/**
 * 收益曲线上的一点
 */
public class LineDataBean {
	private String x;
	private String income;

	public String getX() {
		return x;
	}

	public String getIncome() {
		return income;
	}
}
