/*
 * Measures and empties the app's internal cache directory, plus the external one whenever
 * getExternalCacheDir does not return null.
 */
package com.elsavel.alreadyknow.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小及清除（内部缓存和外部缓存目录）
 */
public class CacheManageUtils {

	/**
	 * 缓存总大小，如 1.2MB
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			size += getFolderSize(external);
		}
		return getFormatSize(size);
	}

	/**
	 * 清除缓存目录下的内容
	 */
	public static boolean clearAllCache(Context context) {
		boolean success = deleteContents(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			success &= deleteContents(external);
		}
		return success;
	}

	private static boolean deleteContents(File dir) {
		boolean success = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subdirectories are emptied first because File.delete fails on a non-empty
					// directory. A failure anywhere makes the result false, but deletion carries
					// on, and the top cache directories themselves are kept.
					success &= deleteContents(file);
				}
				success &= file.delete();
			}
		}
		return success;
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	private static String getFormatSize(long size) {
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int i = 0;
		// Starts in KB and divides while the value reaches 1024, stopping at GB; e.g. 1258291
		// bytes is 1228.8 KB, then 1.2 MB, printed as 1.2MB.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return new DecimalFormat("0.0").format(value) + units[i];
	}
}
