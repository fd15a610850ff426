/*
 * Shared helpers for the main-screen tests, built on AppCase. pull fakes a finger drag on a
 * PullToRefreshLayout and checks its status text through the busy state and back again. article
 * logs in, opens the media tab and returns the detail screen only once its body text has loaded.
 */
package com.elsavel.alreadyknow.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

/**
 * 首页、自媒体、详情等作业测试的共用部分：列表的行、下拉刷新、上拉加载、结果回传。
 */
public abstract class MainCase extends AppCase {

	/**
	 * Returns the resource id the view's drawable was created from, read through the Robolectric
	 * shadow, so tests can compare icons by id.
	 */
	protected static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** 下拉刷新（down）或上拉加载：拉动后显示“正在…”，请求回来后复原 */
	protected void pull(PullToRefreshLayout layout, boolean down) {
		// Loading more is triggered at the end of the list, so the last row is selected before the
		// drag.
		if (!down) {
			ListView list = (ListView) layout.getChildAt(0);
			list.setSelection(list.getCount() - 1);
			settle();
		}
		// Down drags from y 10 to 300 and up drags from 300 to 10. The first point becomes
		// ACTION_DOWN, the last ACTION_UP and the four in between ACTION_MOVE, and the repeated
		// final y means the release adds no movement.
		int[] ys = down ? new int[] { 10, 60, 120, 200, 300, 300 } : new int[] { 300, 250, 190, 110, 10, 10 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, ys[i], 0));
		}
		// Child 1 is read as the refresh header and child 2 as the load footer.
		TextView state = (TextView) layout.getChildAt(down ? 1 : 2);
		assertEquals(down ? "正在刷新…" : "正在加载…", state.getText().toString());
		pass(1);
		// Once the status text has been restored it ends with one of these two words, and that is
		// how the end of the request is detected.
		waitFor(() -> state.getText().toString().endsWith("刷新") || state.getText().toString().endsWith("更多"));
	}

	/** 以 phone 登录，从自媒体页签点开第 row 篇文章 */
	protected DetailAcivity article(String phone, int level, int row) {
		login(phone, level);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_media_layout);
		ListView list = main.findViewById(R.id.media_listview);
		waitFor(() -> list.getAdapter() != null);
		clickRow(list, row);
		DetailAcivity detail = next(main, DetailAcivity.class);
		waitFor(() -> !text(detail, R.id.textView_detail_content).isEmpty());
		return detail;
	}
}
