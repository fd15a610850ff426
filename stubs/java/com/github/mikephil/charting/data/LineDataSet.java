/*
 * Stand-in for MPAndroidChart 2.x (served only by JitPack, which this build cannot reach): only the
 * members CombDetailActivity calls. No chart is rendered; LineChart is a plain View keeping its data.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {

	private final List<Entry> mYVals;
	private final String mLabel;
	private int mColor;

	public LineDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float width) {
	}

	public void setDrawValues(boolean enabled) {
	}

	public void setDrawCircles(boolean enabled) {
	}

	public void setDrawCubic(boolean enabled) {
	}

	public void setDrawFilled(boolean enabled) {
	}
}
