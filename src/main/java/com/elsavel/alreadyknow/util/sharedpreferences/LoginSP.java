/*
 * Keeps the login token, a date string, the phone number and the password as string entries of one
 * preference store named by PREFS, reached through SharedPreferencesUtils. Each value has a save
 * method that writes through an Editor and commits at once, and a load method that reads it back
 * with "" as the default. Token, phone and password also have an isRemeber check and a clear
 * method. A cleared value is stored as "" rather than removed, so after clearing, load and
 * isRemeber behave as if nothing was ever saved.
 */
package com.elsavel.alreadyknow.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class LoginSP {
	
	
	/**
	 * Store name shared by every method here; changing it points all of them at a different store,
	 * and values already saved can no longer be reached.
	 */
	private static final String PREFS = "LoginSP";
	
	/**
	 * The key names are public, so other code may read these entries directly; renaming one leaves
	 * values saved under the old name unreachable.
	 */
	public static final String TOKEN = "token";

	/**
	 * True only when the stored token is neither null nor empty, so a token cleared to "" and a
	 * token never saved both give false.
	 */
	public static boolean isRemeberToken(Context AppContext){
		SharedPreferences p = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		String token = p.getString(TOKEN, "");
		if (TextUtils.isEmpty(token)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 保存token
	 * @param AppContext
	 * @param token
	 * @return 是否保存成功
	 */
	public static boolean saveToken(Context AppContext,String token){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(TOKEN, token);
		// commit() writes synchronously and reports whether the write reached storage, and that
		// result is passed straight back. A null token makes putString remove the key, after which
		// loadToken returns "".
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 清空保存的token
	 * @param AppContext
	 * @return 是否清空成功
	 */
	public static boolean clearToken(Context AppContext){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		// Writes "" instead of removing the key; isRemeberToken treats that the same as an absent
		// token.
		edit.putString(TOKEN, "");
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得保存的token
	 * @param AppContext
	 * @return 保存的token，没有时为空字符串
	 */
	public static String loadToken(Context AppContext){
		SharedPreferences preferences = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		return preferences.getString(TOKEN, "");
	}

	
	public static final String DATE = "date";
	
	/**
	 * Stores the date exactly as given, with no format check; loadDate returns the same string.
	 */
	public static boolean saveDate(Context AppContext,String date){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(DATE, date);
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得保存的日期
	 * @param AppContext
	 * @return 保存的日期，没有时为空字符串
	 */
	public static String loadDate(Context AppContext){
		SharedPreferences preferences = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		return preferences.getString(DATE, "");
	}

	
	public static final String PHONE = "phone";
	
	/**
	 * Same rule as isRemeberToken, applied to the phone entry: savePhone("") followed by this call
	 * returns false.
	 */
	public static boolean isRemeberPhone(Context AppContext){
		SharedPreferences p = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		String phone = p.getString(PHONE, "");
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 保存手机号
	 * @param AppContext
	 * @param phone
	 * @return 是否保存成功
	 */
	public static boolean savePhone(Context AppContext,String phone){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(PHONE, phone);
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 清空保存的手机号
	 * @param AppContext
	 * @return 是否清空成功
	 */
	public static boolean clearPhone(Context AppContext){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		// Like clearToken, this leaves "" under the key, so loadPhone returns "" afterwards.
		edit.putString(PHONE, "");
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得保存的手机号
	 * @param AppContext
	 * @return 保存的手机号，没有时为空字符串
	 */
	public static String loadPhone(Context AppContext){
		SharedPreferences preferences = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		return preferences.getString(PHONE, "");
	}
	
	
	
	
	public static final String PASSWORD = "password";
	
	/**
	 * True for any non-empty stored password; its content is not checked.
	 */
	public static boolean isRemeberPassword(Context AppContext){
		SharedPreferences p = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		String password = p.getString(PASSWORD, "");
		if (TextUtils.isEmpty(password)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 保存密码
	 * @param AppContext
	 * @param password
	 * @return 是否保存成功
	 */
	public static boolean savePassword(Context AppContext,String password){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(PASSWORD, password);
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 清空保存的密码
	 * @param AppContext
	 * @return 是否清空成功
	 */
	public static boolean clearPassword(Context AppContext){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(PASSWORD, "");
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得保存的密码
	 * @param AppContext
	 * @return 保存的密码，没有时为空字符串
	 */
	public static String loadPassword(Context AppContext){
		SharedPreferences preferences = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		return preferences.getString(PASSWORD, "");
	}
	
}
