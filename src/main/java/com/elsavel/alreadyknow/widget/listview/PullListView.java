/*
 * List that implements Pullable, so a pull-to-refresh parent can ask whether a pull may start; an
 * empty list allows both directions.
 */
package com.elsavel.alreadyknow.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elsavel.alreadyknow.widget.pulltorefresh.Pullable;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullListView extends ListView implements Pullable {

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 没有数据或第一项完全显示时可下拉 */
	@Override
	public boolean canPullDown() {
		// && binds before ||, so pulling down needs the first adapter item visible with its top at
		// or below the list's top edge.
		return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	/** 没有数据或最后一项完全显示时可上拉 */
	@Override
	public boolean canPullUp() {
		return getChildCount() == 0 || getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight();
	}
}
