/*
 * Queries the MediaStore image table through the activity's content resolver. Each method reads
 * only the first row of its result and closes the cursor before returning, and returns null when
 * the cursor is null or empty.
 */
package com.elsavel.alreadyknow.util.photo;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 媒体库中的图片
 */
public class ImageUtils {

	/**
	 * 媒体库Uri对应的文件路径
	 */
	public static String getAbsoluteImagePath(Uri uri, Activity context) {
		String path = null;
		// Only the DATA column, the stored file path, is requested.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 按文件名取媒体库中的缩略图，kind 为 MediaStore.Images.Thumbnails 的 MINI_KIND 或 MICRO_KIND
	 */
	public static Bitmap loadImgThumbnail(String imgName, int kind, Activity context) {
		Bitmap bitmap = null;
		// LIKE '%/name' matches any stored path that ends in that file name, so the same name in
		// two folders returns whichever row comes first.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + " like ?",
				new String[] { "%/" + imgName }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), cursor.getLong(0), kind, null);
			}
			cursor.close();
		}
		return bitmap;
	}

	/**
	 * 媒体库中最新一张图片的路径
	 */
	public static String getLatestImage(Activity context) {
		String path = null;
		// Sorting by _ID descending puts the row with the highest ID, the most recently inserted
		// one, first.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media._ID + " desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
