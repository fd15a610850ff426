/*
 * Tests the portfolio tab of MainActivity and the ranking screens it leads to, against stub data.
 * It covers index values and their sign colours, the hot list and its change button, a
 * comma-decimal locale and a pause and resume, the ranking entries with ViewPager swiping, and
 * following and unfollowing from the list and from the detail screen. Follow counts are checked
 * both on screen and in the stub server's stored portfolio.
 */
package com.elsavel.alreadyknow.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.bean.comb.CombBean;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.comb.CombListActivity;

import stubserver.StubServer;

/** 组合页：指数、热门组合、排行和关注 */
public class CombTabTest extends AppCase {

	private MainActivity combTab() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_combination_layout);
		return main;
	}

	@Test
	public void indicesRefreshAndHotPortfolios() {
		MainActivity main = combTab();
		// Each row holds the value view, the change view and a reference level. The shown value
		// must be within 5% of the level, so 3200 accepts about 3040 to 3360.
		int[][] ids = { { R.id.textView_sh_stock, R.id.textView_sh_stock_float, 3200 },
				{ R.id.textView_sz_stock, R.id.textView_sz_stock_float, 10500 }, { R.id.textView_cy_stock, R.id.textView_cy_stock_float, 2150 } };
		for (int[] index : ids) {
			assertEquals(1, Double.parseDouble(text(main, index[0])) / index[2], 0.05);
			TextView change = main.findViewById(index[1]);
			// The change text is signed points, a tab and a space, then a signed percent.
			assertTrue(change.getText().toString().matches("[+-][\\d.]+\t [+-][\\d.]+%"));
			int rise = main.getResources().getColor(R.color.red), fall = main.getResources().getColor(R.color.main_comb_datetime);
			// A leading plus must give the red colour, and anything else the other colour.
			assertEquals(change.getText().charAt(0) == '+' ? rise : fall, change.getCurrentTextColor());
		}
		// The value is blanked so that the wait below only ends when a later refresh writes it
		// again.
		type(main, R.id.textView_sh_stock, "");
		pass(3);
		waitFor(() -> !text(main, R.id.textView_sh_stock).isEmpty());

		ListView hot = main.findViewById(R.id.hot_today_listView);
		assertEquals(4, hot.getAdapter().getCount());
		String first = rowText(hot, 0, R.id.title_textView);
		click(main, R.id.change_hot_text);
		// The change button must bring a different portfolio to the first of the four rows.
		assertNotEquals(first, rowText(hot, 0, R.id.title_textView));
	}

	/** 小数点是逗号的语言里热门组合照样列出；被对话框式界面盖住（暂停未停止）再回来，指数仍只有一路定时刷新 */
	@Test
	@Config(qualifiers = "de")
	public void commaLocaleAndCoveredTab() {
		// The activity is built through a controller so the test can pause and resume it itself.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		click(main, R.id.main_combination_layout);
		ListView hot = main.findViewById(R.id.hot_today_listView);
		waitFor(() -> hot.getAdapter() != null);
		// Under the de qualifier the decimal separator is a comma. Row 0 must still show the
		// bean's name, which shows the hot list was filled.
		assertEquals(((CombBean) hot.getAdapter().getItem(0)).getName(), rowText(hot, 0, R.id.title_textView));
		screen.pause().resume();
		StringBuilder queue = new StringBuilder();
		// Dumps the main looper's queue as text. Each pending message from the anonymous class
		// CombFragment$1 appears with that name.
		Looper.getMainLooper().dump(queue::append, "");
		// split gives one more piece than there are matches, so length minus 1 counts the matches.
		// Exactly one means the resume added no second timer.
		assertEquals(1, queue.toString().split("CombFragment\\$1").length - 1);
	}

	@Test
	public void rankingsByEntrySwipeAndIncome() {
		MainActivity main = combTab();
		int[] entries = { R.id.layout_new_release, R.id.layout_just_warehouse, R.id.layout_profit, R.id.layout_popularity };
		String[] titles = { "最新发布", "刚入仓", "收益率", "人气指数" };
		CombListActivity list = null;
		for (int i = 0; i < 4; i++) {
			click(main, entries[i]);
			list = next(main, CombListActivity.class);
			assertEquals(titles[i], text(list, R.id.head_text));
			// Entry i must open pager page i with title i.
			assertEquals(i, ((ViewPager) list.findViewById(R.id.viewpager_comb_list)).getCurrentItem());
			// The last list screen is left open for the swipe below.
			if (i < 3) {
				back(list, main);
			}
		}
		// 从人气页划到收益页：标题随之改变，收益页这才加载
		ListView rows = list.findViewById(R.id.listView_profit_list);
		// The income page has no adapter until it is shown.
		assertNull(rows.getAdapter());
		// dir -1 swipes back from the popularity page to the income page.
		swipe(list.findViewById(R.id.viewpager_comb_list), -1);
		assertEquals("收益率", text(list, R.id.head_text));
		waitFor(() -> rows.getAdapter() != null);
		// 日、周、月、总：按那段时间的收益从高到低
		int[] tabs = { R.id.layout_dayily, R.id.layout_weekly, R.id.layout_monthly, R.id.layout_total };
		String[] keys = { "dayIncomeRate", "weekIncomeRate", "monthIncomeRate", "sumIncome" };
		for (int t = 0; t < 4; t++) {
			click(list, tabs[t]);
			assertEquals(4, rows.getAdapter().getCount());
			// Incomes are fractions, so starting from 1 is above any expected value. Each row must
			// then be no higher than the one before it.
			double last = 1;
			for (int i = 0; i < 4; i++) {
				CombBean comb = (CombBean) rows.getAdapter().getItem(i);
				assertTrue(comb.getIncome() <= last);
				last = comb.getIncome();
				// Each row's income must equal the value for the chosen period in that portfolio's
				// stub data.
				assertEquals(StubServer.portfolio(comb.getId()).getJSONObject("portfolioInfo").getDoubleValue(keys[t]), last, 0.0005);
			}
		}
	}

	/** 手指横划过整屏（dir 为 1 翻到下一页、-1 翻到上一页）；Robolectric 不绘制，就替绘制调 computeScroll 让翻页停稳 */
	private void swipe(View pager, int dir) {
		long t = SystemClock.uptimeMillis();
		// With dir 1 the finger starts at x 300, moves through 245, 190, 135, 80 and 25, and lifts
		// at 25. dir -1 mirrors this, going from 20 to 295 over 60 ms.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160 + 140 * dir, 100, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 160 + (140 - i * 55) * dir, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160 - 135 * dir, 100, 0));
		pass(1);
		pager.computeScroll();
		pager.computeScroll();
		settle();
	}

	@Test
	public void followInListUnfollowInDetail() {
		login(USER, 2);
		MainActivity main = combTab();
		ListView hot = main.findViewById(R.id.hot_today_listView);
		// The row is found by portfolio id rather than by an assumed position.
		int i = rowOf(hot, "3");
		row(hot, i).findViewById(R.id.imageView_attention_button).performClick();
		settle();
		assertFollowed(hot, "3", true, "1人关注");
		// 取消关注要确认；点“取消”什么都不变
		row(hot, i).findViewById(R.id.imageView_attention_button).performClick();
		// Tapping cancel in the unfollow dialog must leave both the icon and the stub's attention
		// count unchanged.
		clickDialog(R.id.alert_dialog_negative);
		assertFollowed(hot, "3", true, "1人关注");
		assertEquals(1, StubServer.portfolio("3").getIntValue("attentionCount"));

		clickRow(hot, i);
		CombDetailActivity detail = next(main, CombDetailActivity.class);
		assertEquals("已关注", text(detail, R.id.textView_attnetion));
		assertEquals("1", text(detail, R.id.textView_attention_count));
		// The unfollow is confirmed on the detail screen, and going back must update the hot list
		// row as well.
		click(detail, R.id.textView_attnetion);
		clickDialog(R.id.alert_dialog_positive);
		waitToast("取消关注成功");
		assertEquals("关注", text(detail, R.id.textView_attnetion));
		assertEquals("0", text(detail, R.id.textView_attention_count));
		click(detail, R.id.layout_head_left);
		back(detail, main);
		assertFollowed(hot, "3", false, "0人关注");
		assertEquals(0, StubServer.portfolio("3").getIntValue("attentionCount"));
	}

	private static int rowOf(ListView list, String id) {
		// The loop has no bound check, so id must be in the list.
		int i = 0;
		while (!((CombBean) list.getAdapter().getItem(i)).getId().equals(id)) {
			i++;
		}
		return i;
	}

	/**
	 * Checks the selected state of the follow icon and the count label on the row that holds that
	 * id.
	 */
	private static void assertFollowed(ListView list, String id, boolean followed, String count) {
		View row = row(list, rowOf(list, id));
		assertEquals(followed, row.findViewById(R.id.imageView_attention_button).isSelected());
		assertEquals(count, ((TextView) row.findViewById(R.id.attention_count_textView)).getText().toString());
	}
}
