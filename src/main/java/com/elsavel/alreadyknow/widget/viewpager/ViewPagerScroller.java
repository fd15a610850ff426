/*
 * Replaces the duration passed to the five-argument startScroll with a fixed one-second animation.
 */
package com.elsavel.alreadyknow.widget.viewpager;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定翻页时长的Scroller
 */
public class ViewPagerScroller extends Scroller {
	/**
	 * Milliseconds, the unit Scroller uses for durations.
	 */
	private static final int SCROLL_DURATION = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}
}
