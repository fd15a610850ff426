/*
 * Splits a path into the name after the last slash and the extension after that name's last dot,
 * e.g. /a/b.tar.JPG gives b.tar.JPG and JPG. A blank path gives empty strings, and a name without
 * a dot gives an empty extension.
 */
package com.elsavel.alreadyknow.util.photo;

/**
 * 文件路径处理
 */
public class FileUtils {

	/**
	 * 路径中最后一个"/"之后的文件名
	 */
	public static String getFileName(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	/**
	 * 文件扩展名，不含"."
	 */
	public static String getFileFormat(String filePath) {
		String fileName = getFileName(filePath);
		int point = fileName.lastIndexOf(".");
		return point == -1 ? "" : fileName.substring(point + 1);
	}
}
