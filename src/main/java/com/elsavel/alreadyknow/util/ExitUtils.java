/*
 * Asks the user to confirm leaving the app and then runs an exit action. exitApplication stores
 * that action in a static field before showing the dialog, and the dialog's 退出 button reads the
 * field when clicked.
 */
package com.elsavel.alreadyknow.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 退出程序工具类
 * 
 */
public class ExitUtils {
	/**
	 * 退出类型
	 * 
	 * 
	 */
	public enum ExitType {
		/**
		 * This is the only exit type, and it is the only value for which exitApplication shows
		 * anything.
		 */
		EXIT_TYPE_DIALOG;
	}

	/**
	 * Static and replaced on every exitApplication call. The default listener keeps only the
	 * application context.
	 */
	private static OnExitExecuteListener mListener = null;

	/**
	 * 退出程序接口
	 * 
	 * 
	 */
	public interface OnExitExecuteListener {
		public void OnExitExecute();
	}

	/**
	 * 退出程序
	 * 
	 * @param exitType
	 *            退出类型
	 * @param listener
	 *            确认退出时执行的操作，为空时发送退出广播
	 */
	public static void exitApplication(final Context context, ExitType exitType,
			OnExitExecuteListener listener) {
		if (listener == null) {
			// The default action sends an Intent with the action ACTION_BROADCAST_EXIT_APP; only
			// receivers registered for that action respond.
			final Context appContext = context.getApplicationContext();
			mListener = new OnExitExecuteListener() {

				@Override
				public void OnExitExecute() {
					appContext.sendBroadcast(new Intent(
							"ACTION_BROADCAST_EXIT_APP"));
				}
			};
		} else {
			mListener = listener;
		}

		switch (exitType) {
		case EXIT_TYPE_DIALOG:
			showExitDialog(context);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示提示退出对话框
	 */
	private static void showExitDialog(Context context) {
		
		DialogUtils.doubleDialog(context, "是否退出?", "退出",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads mListener at click time, so another exitApplication call made before the
				// click changes which action runs.
				mListener.OnExitExecute();
			}
		});
	}
}
