/*
 * Stand-in for MPAndroidChart 2.x (served only by JitPack, which this build cannot reach): only the
 * members CombDetailActivity calls. No chart is rendered; LineChart is a plain View keeping its data.
 */
package com.github.mikephil.charting.components;

public class XAxis {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	public void setPosition(XAxisPosition position) {
	}

	public void setTextColor(int color) {
	}

	public void setDrawGridLines(boolean enabled) {
	}

	public void setDrawAxisLine(boolean enabled) {
	}

	public void setAvoidFirstLastClipping(boolean enabled) {
	}
}
