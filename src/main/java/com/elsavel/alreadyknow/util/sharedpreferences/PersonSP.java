/*
 * Keeps one string under the key "person" in the preference store named by PREFS, reached through
 * SharedPreferencesUtils. savePerson and clearPerson write through an Editor and return the result
 * of commit(), while loadPerson and isRemeberPerson read the value back with "" as the default.
 */
package com.elsavel.alreadyknow.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class PersonSP {
	
	private static final String PREFS = "PersonSP";
	
	public static final String PERSON = "person";

	/**
	 * Returns false both for a person never saved and for one cleared to "", so callers cannot
	 * tell those two cases apart.
	 */
	public static boolean isRemeberPerson(Context AppContext){
		SharedPreferences p = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		String person = p.getString(PERSON, "");
		if (TextUtils.isEmpty(person)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 保存Person
	 * @param AppContext
	 * @param person
	 * @return 是否保存成功
	 */
	public static boolean savePerson(Context AppContext,String person){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(PERSON, person);
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 清空保存的Person
	 * @param AppContext
	 * @return 是否清空成功
	 */
	public static boolean clearPerson(Context AppContext){
		Editor edit = SharedPreferencesUtils.getEditor(AppContext, PREFS);
		edit.putString(PERSON, "");
		if(edit.commit()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得保存的Person
	 * @param AppContext
	 * @return 保存的Person，没有时为空字符串
	 */
	public static String loadPerson(Context AppContext){
		SharedPreferences preferences = SharedPreferencesUtils.getPrefs(AppContext, PREFS);
		return preferences.getString(PERSON, "");
	}

	
}
