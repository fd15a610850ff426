/*
 * Mutable holder: one constructor sets title, value and int color, and all three stay public.
 */
package com.elsavel.alreadyknow.bean.chart;

/**
 * 环形图中的一块，value 与图的最大值相比
 */
public class MagnificentChartItem {
	public String title;
	public float value;
	public int color;

	public MagnificentChartItem(String title, float value, int color) {
		this.title = title;
		this.value = value;
		this.color = color;
	}
}
