/*
 * Keeps one string under the key "push" in the preference store named by PREFS, reached through
 * SharedPreferencesUtils. savePush and clearPush write through an Editor and return the result of
 * commit(), while loadPush and isRemeberPush read the value back with "" as the default.
 */
package com.elsavel.alreadyknow.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class PushSP {

	private static final String PREFS = "PushSP";
	
	public static final String PUSH = "push";

	public static boolean isRemeberPush(Context AppContext){
		SharedPreferences p = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		String push = p.getString(PUSH, "");
		if (TextUtils.isEmpty(push)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 保存Push
	 * @param AppContext
	 * @param push
	 * @return 是否保存成功
	 */
	public static boolean savePush(Context AppContext,String push){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(PUSH, push);
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 清空保存的Push
	 * @param AppContext
	 * @return 是否清空成功
	 */
	public static boolean clearPush(Context AppContext){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		// Stores "" rather than removing the key, so afterwards isRemeberPush returns false and
		// loadPush returns "".
		edit.putString(PUSH, "");
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得保存的Push
	 * @param AppContext
	 * @return 保存的Push，没有时为空字符串
	 */
	public static String loadPush(Context AppContext){
		SharedPreferences preferences = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		return preferences.getString(PUSH, "");
	}
	
}
