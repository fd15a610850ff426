/*
 * Holds one shared list of live activities, filled by BaseActivity.onCreate and pruned in its
 * onDestroy, so other code can finish every open screen, or every screen of one class, without
 * holding references to them.
 */
package com.elsavel.alreadyknow;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description Activity栈管理（由BaseActivity加入和移除）
 *
 */
public class AppManager {

	private static AppManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加Activity */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 移除Activity */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 结束指定类名的Activity */
	public void finishActivity(Class<?> cls) {
		// Loops over a copy, so entries removed from activityStack while finishing cannot break
		// the iteration.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/** 结束所有Activity */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
	}
}
