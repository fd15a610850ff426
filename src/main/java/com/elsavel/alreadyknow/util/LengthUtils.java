/*
 * Calls a character Chinese when its Unicode block is a CJK ideograph block, CJK symbols and
 * punctuation, or half/full-width forms, so marks such as ， and 。 count too.
 */
package com.elsavel.alreadyknow.util;

/**
 * 字符长度，中文算两个字符
 */
public class LengthUtils {

	/**
	 * 是否为中文字符
	 */
	public static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}
}
