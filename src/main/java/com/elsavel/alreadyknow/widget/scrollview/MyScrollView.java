/*
 * Passes the vertical scroll offset of a ScrollView to at most one listener each time the scroll
 * position changes, so a caller can react to how far the content has moved.
 */
package com.elsavel.alreadyknow.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滑动距离的ScrollView
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener mOnScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling works as usual; only the new top offset t is passed on,
		// and the horizontal values are dropped.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
