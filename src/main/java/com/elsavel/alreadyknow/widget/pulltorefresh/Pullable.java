/*
 * Lets a content view tell the pull-to-refresh layout which pulls it accepts.
 */
package com.elsavel.alreadyknow.widget.pulltorefresh;

/**
 * PullToRefreshLayout的内容控件：是否可以下拉刷新、上拉加载
 */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
