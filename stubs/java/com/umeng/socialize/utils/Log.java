/*
 * Stand-in for the UMeng social SDK's Log (the SDK is not served by a registry): hands on to
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
