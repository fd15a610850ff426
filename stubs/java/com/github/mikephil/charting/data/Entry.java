/*
 * Stand-in for MPAndroidChart 2.x (served only by JitPack, which this build cannot reach): only the
 * members CombDetailActivity calls. No chart is rendered; LineChart is a plain View keeping its data.
 */
package com.github.mikephil.charting.data;

public class Entry {

	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
