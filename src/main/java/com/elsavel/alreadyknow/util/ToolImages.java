/*
 * Builds Universal Image Loader display options, one set for avatars and one for home banners.
 * Each set uses a single placeholder for loading, for an empty URI and for failure, and caches in
 * memory and on disk.
 */
package com.elsavel.alreadyknow.util;

import com.elsavel.alreadyknow.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载显示配置
 */
public class ToolImages {

	/**
	 * 头像
	 */
	public static DisplayImageOptions getOptionsHead() {
		// Each call builds a new options object.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default_head)
				.showImageForEmptyUri(R.drawable.image_default_head)
				.showImageOnFail(R.drawable.image_default_head)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 首页广告图
	 */
	public static DisplayImageOptions getOptionsViewpager() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default_viewpager)
				.showImageForEmptyUri(R.drawable.image_default_viewpager)
				.showImageOnFail(R.drawable.image_default_viewpager)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
