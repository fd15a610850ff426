/*
 * Initializes the shared ImageLoader with default settings when the process starts, before any
 * activity runs, so the adapters can call displayImage on it; it also holds the global login
 * level.
 */
package com.elsavel.alreadyknow;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 
 * @description Application，图片加载初始化
 *
 */
public class KnowApplication extends Application {

	/** 登录级别：0 未登录，1 游客，2 普通用户，3 媒体用户 */
	public static int isLogin = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
