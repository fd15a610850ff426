/*
 * True for null, for an empty string, or for a string of only whitespace such as spaces and tabs.
 */
package com.elsavel.alreadyknow.util.photo;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * 是否为null、空串或只有空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
