/*
 * Decides whether a server version string is newer than the installed one and offers a dialog
 * whose confirm button opens the upgrade URL with ACTION_VIEW.
 */
package com.elsavel.alreadyknow.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 版本更新
 */
public class UpdateUtils {
	private Context mContext;

	public UpdateUtils(Context context) {
		mContext = context;
	}

	/**
	 * 服务器版本是否比当前版本新，按点分的每一段数字比较
	 */
	public boolean formatVersion(String lastVersion) {
		String[] last = lastVersion.split("\\.");
		String[] current;
		try {
			current = CommonUtils.getVersionName(mContext).split("\\.");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Missing segments count as 0: 1.10 against 1.9 is newer because 10 > 9, while 2.0 against
		// 2 is equal and gives false; a non-numeric segment throws NumberFormatException.
		for (int i = 0; i < Math.max(last.length, current.length); i++) {
			int l = i < last.length ? Integer.parseInt(last[i].trim()) : 0;
			int c = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
			if (l != c) {
				return l > c;
			}
		}
		return false;
	}

	/**
	 * 提示更新，确定后交给系统下载
	 */
	public void checkUpdateInfo(final String upgradeUrl) {
		DialogUtils.doubleDialogAndTitle(mContext, "发现新版本", "是否下载最新版本？", "更新", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
				mContext.startActivity(intent);
			}
		});
	}
}
