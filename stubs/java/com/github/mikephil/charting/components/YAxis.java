/*
 * Stand-in for MPAndroidChart 2.x (served only by JitPack, which this build cannot reach): only the
 * members CombDetailActivity calls. No chart is rendered; LineChart is a plain View keeping its data.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class YAxis {

	public void setTextColor(int color) {
	}

	public void setAxisMaxValue(float max) {
	}

	public void setAxisMinValue(float min) {
	}

	public void setStartAtZero(boolean startAtZero) {
	}

	public void setDrawAxisLine(boolean enabled) {
	}

	public void setLabelCount(int count, boolean force) {
	}

	public void setValueFormatter(PercentFormatter formatter) {
	}

	public void setDrawLimitLinesBehindData(boolean enabled) {
	}

	public void removeAllLimitLines() {
	}

	public void setEnabled(boolean enabled) {
	}
}
