/*
 * Stand-in for MPAndroidChart 2.x (served only by JitPack, which this build cannot reach): only the
 * members CombDetailActivity calls. No chart is rendered; LineChart is a plain View keeping its data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {

	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private LineData mData;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The library draws this text on the chart; here it only becomes the view's content
	 * description.
	 */
	public void setDescription(String description) {
		setContentDescription(description);
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleXEnabled(boolean enabled) {
	}

	public void setScaleYEnabled(boolean enabled) {
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setData(LineData data) {
		mData = data;
		invalidate();
	}

	public LineData getData() {
		return mData;
	}

	/**
	 * Ignores duration and easing and animates nothing, unlike the library.
	 */
	public void animateX(int durationMillis, Easing.EasingOption option) {
		invalidate();
	}
}
