/*
 * Stand-in for MPAndroidChart 2.x (served only by JitPack, which this build cannot reach): only the
 * members CombDetailActivity calls. No chart is rendered; LineChart is a plain View keeping its data.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

	private final List<String> mXVals;
	private final List<LineDataSet> mDataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}
}
