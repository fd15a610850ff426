/*
 * Reads the version name of the app's own package from the package manager and lets
 * NameNotFoundException reach the caller.
 */
package com.elsavel.alreadyknow.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 通用方法
 */
public class CommonUtils {

	/**
	 * 当前版本名
	 */
	public static String getVersionName(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
