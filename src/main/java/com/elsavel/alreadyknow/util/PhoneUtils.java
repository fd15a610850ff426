/*
 * Validates 11-digit mobile numbers and reads the device ID and the device's own line number
 * through TelephonyManager, which needs the phone-state permission.
 */
package com.elsavel.alreadyknow.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

/**
 * 手机号校验及本机信息
 */
public class PhoneUtils {

	/**
	 * 是否为手机号（11位，1[3-9]开头）
	 */
	public static boolean isMobileNO(String mobiles) {
		// Pattern.matches needs the whole string to match: 13812345678 passes, 12812345678 fails
		// on its second digit, and any 12-digit string fails.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 设备号
	 */
	public static String getPhoneDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 本机号码
	 */
	public static String getPhoneNo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
}
