/*
 * Image helpers for the camera and gallery: a decode downsampled to screen width, the path of a
 * file URI, a timestamp file name and the external storage root.
 */
package com.elsavel.alreadyknow.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照及相册图片的路径和位图
 */
public class InfoHelper {

	/**
	 * 按屏幕宽度缩小读取图片，不是本地文件时返回null
	 */
	public static Bitmap getScaleBitmap(Context context, String filePath) {
		if (StringUtils.isBlank(filePath) || !new File(filePath).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int sampleSize = 1;
		// Doubles the power-of-two sample size while the halved width still reaches the screen
		// width; e.g. a 4000 px wide image on a 1080 px screen gives 2, decoding about 2000 px.
		while (options.outWidth / (sampleSize * 2) >= screenWidth) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * file:// 形式的Uri取其路径，其他返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 以当前时间命名
	 */
	public static String getFileName() {
		// The name has one-second resolution, so two calls in the same second give the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
	}

	/**
	 * 外部存储根目录，以"/"结尾
	 */
	public static String getCamerPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}
