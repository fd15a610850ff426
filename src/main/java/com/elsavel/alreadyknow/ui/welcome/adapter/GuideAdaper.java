/*
 * Pager adapter that shows each drawable in the list as one full-screen page; the page count is
 * the list size.
 */
package com.elsavel.alreadyknow.ui.welcome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuideAdaper extends PagerAdapter {

	private Context mContext;
	private List<Drawable> mImageList;

	public GuideAdaper(Context context, List<Drawable> imageList) {
		this.mContext = context;
		this.mImageList = imageList;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new ImageView per page, stretched with FIT_XY, is both added to the container and
		// returned as the page key, which isViewFromObject compares by identity.
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageDrawable(mImageList.get(position));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned for this page.
		container.removeView((View) object);
	}
}
