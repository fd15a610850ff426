/*
 * Encodes a bitmap as JPEG at quality 80 and returns the bytes as Base64; NO_WRAP leaves out line
 * breaks, so the result is one line.
 */
package com.elsavel.alreadyknow.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 位图处理
 */
public class BitmapUtils {

	/**
	 * 位图压缩为JPEG后转Base64字符串
	 */
	public static String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}
}
