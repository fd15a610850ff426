/*
 * Opens a named, app-private SharedPreferences file; each getEditor call returns a new Editor
 * whose changes are stored only after commit or apply.
 */
package com.elsavel.alreadyknow.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtils {

	public static SharedPreferences getPrefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static Editor getEditor(Context context, String name) {
		return getPrefs(context, name).edit();
	}
}
