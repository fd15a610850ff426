/*
 * Defines the callbacks VerticalViewPager uses to create, match and drop pages. The pager sets
 * mViewPager in setAdapter, so notifyDataSetChanged works only after the adapter is attached.
 */
package com.elsavel.alreadyknow.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

/**
 * VerticalViewPager的适配器
 */
public abstract class PagerAdapter {
	VerticalViewPager mViewPager;

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);

	/** 数据变化后重建页面 */
	public void notifyDataSetChanged() {
		mViewPager.dataSetChanged();
	}
}
