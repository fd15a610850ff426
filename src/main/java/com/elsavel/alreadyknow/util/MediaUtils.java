/*
 * Classifies a file extension given without the dot, ignoring case: jpg, jpeg, png, gif, bmp and
 * webp give "photo", anything else gives an empty string, and null throws NullPointerException.
 */
package com.elsavel.alreadyknow.util;

/**
 * 媒体文件类型
 */
public class MediaUtils {

	/**
	 * 按扩展名取文件类型，图片为 photo
	 */
	public static String getContentType(String fileFormat) {
		String format = fileFormat.toLowerCase();
		if (format.equals("jpg") || format.equals("jpeg") || format.equals("png")
				|| format.equals("gif") || format.equals("bmp") || format.equals("webp")) {
			return "photo";
		}
		return "";
	}
}
