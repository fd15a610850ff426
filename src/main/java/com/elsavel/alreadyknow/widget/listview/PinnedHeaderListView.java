/*
 * List that draws one pinned group header over its rows. The adapter, which must implement
 * PinnedHeaderAdapter, reports for each position whether the header is hidden, shown or being
 * pushed, and fills the header view. configureHeaderView places the header after every layout, and
 * dispatchDraw paints it last so it sits above the rows.
 */
package com.elsavel.alreadyknow.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * 分组头部固定在顶部的列表，到分组末尾时头部被下一组推上去
 */
public class PinnedHeaderListView extends PullListView {
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that does not implement PinnedHeaderAdapter throws ClassCastException here.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured here so that configureHeaderView can read its height.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	/** 按第一个可见项的状态隐藏、显示或上推头部 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || getChildCount() == 0) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		if (state == 0) {
			mHeaderViewVisible = false;
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		// In state 2 the header rides on the first row's bottom: with height 40 and bottom 30, y
		// is -10 and alpha is 255*30/40 = 191; once the bottom reaches 40 or more, y stays 0.
		int y = state == 2 ? Math.min(0, getChildAt(0).getBottom() - height) : 0;
		mAdapter.configurePinnedHeader(mHeaderView, position, 255 * (height + y) / height);
		// 文字变了，按列表宽度重新测量
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mHeaderView.layout(0, y, getWidth(), y + height);
		mHeaderViewVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * getPinnedHeaderState：0隐藏，1显示，2被推上去
	 */
	public interface PinnedHeaderAdapter {
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}
}
