/*
 * Exercises the home tab of MainActivity through MainCase helpers. Each test first calls openHome,
 * which logs in at a given level, opens the main screen and waits for the expert grid to get an
 * adapter. browse checks the banner, ticker, expert grid and hot-portfolio list filled from
 * StubServer, their swap buttons, auto-advance across a tab switch and an empty reply. The other
 * tests check where banner and follow clicks lead. mMain and mGrid are set only by openHome, so
 * every test must call it before touching them.
 */
package com.elsavel.alreadyknow.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.MainCase;
import com.elsavel.alreadyknow.ui.main.home.AdvertisementActivity;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.widget.viewpager.VerticalViewPager;

import stubserver.StubServer;

public class HomeTest extends MainCase {

	private MainActivity mMain;
	private GridView mGrid;

	/**
	 * level goes to login with USER; browse, banner and follow use 2, while followAsVisitor uses 1
	 * and expects the login prompt.
	 */
	private void openHome(int level) {
		login(USER, level);
		mMain = open(MainActivity.class);
		mGrid = mMain.findViewById(R.id.recommend_gridView);
		waitFor(() -> mGrid.getAdapter() != null);
	}

	/** 作业1：轮播图、头条、推荐高手和热门组合都来自后台，“换一组”换来另一组 */
	@Test
	public void browse() {
		openHome(2);
		ListView hot = mMain.findViewById(R.id.hot_listView);
		ViewPager banner = mMain.findViewById(R.id.home_viewpager);
		VerticalViewPager ticker = mMain.findViewById(R.id.verticalViewPager);
		// The three views fill independently, so all three are awaited before any row is read; the
		// ticker is judged by child count rather than by adapter.
		waitFor(() -> hot.getAdapter() != null && banner.getAdapter() != null && ticker.getChildCount() > 0);
		assertEquals(3, ((ViewGroup) mMain.findViewById(R.id.home_points)).getChildCount());
		assertEquals("价值老张", rowText(mGrid, 0, R.id.name_textView));
		// The first hot title is kept so the swap can be detected by a change, not by a fixed
		// expected value.
		String comb = rowText(hot, 0, R.id.title_textView);
		click(mMain, R.id.change_recommend_text);
		waitFor(() -> !rowText(mGrid, 0, R.id.name_textView).equals("价值老张"));
		click(mMain, R.id.change_hot_text);
		waitFor(() -> !rowText(hot, 0, R.id.title_textView).equals(comb));
		// After pass(5) both the banner and the ticker must sit at item 1, one step on from where
		// they started.
		pass(5);
		assertEquals(1, banner.getCurrentItem());
		assertEquals(1, ticker.getCurrentItem());
		// 列表不抢焦点，页面停在顶部
		assertFalse(hot.isFocusable() || mGrid.isFocusable());
		assertEquals(0, mMain.findViewById(R.id.home_scrollView).getScrollY());
		// 去快讯页签待一会儿再回首页：轮播和头条接着走
		click(mMain, R.id.main_live_layout);
		pass(5);
		click(mMain, R.id.main_home_layout);
		// Positions are read again after returning because they moved before the switch; the next
		// pass(5) must add exactly one, so auto-advance resumed rather than stopping or jumping.
		int at = banner.getCurrentItem(), top = ticker.getCurrentItem();
		pass(5);
		assertEquals(at + 1, banner.getCurrentItem());
		assertEquals(top + 1, ticker.getCurrentItem());
		// 后台这次没有组合：换一组后热门组合一行不剩
		StubServer.nextReply("portfolio/portfolios", (p, r) -> {
			r.put("data", new JSONArray());
			return r;
		});
		click(mMain, R.id.change_hot_text);
		// No waitFor here, so the empty list must already be in place when click returns.
		assertEquals(0, hot.getCount());
	}

	/** 作业2：点轮播图打开它的链接 */
	@Test
	public void banner() {
		openHome(2);
		ViewPager banner = mMain.findViewById(R.id.home_viewpager);
		waitFor(() -> banner.getChildCount() > 0);
		// The WebView in AdvertisementActivity must have loaded the link of the clicked banner
		// page.
		banner.getChildAt(0).performClick();
		AdvertisementActivity ad = next(mMain, AdvertisementActivity.class);
		assertEquals("http://app.example/EarlySee-app/ad/1.html",
				shadowOf((WebView) ad.findViewById(R.id.webViewEx_advertisement)).getLastLoadedUrl());
	}

	/** 作业3：在首页和高手页关注、取消关注高手；游客要先登录 */
	@Test
	public void follow() {
		openHome(2);
		// Following row 1 must switch its icon to home_gridview_item_true and raise that user's
		// fanscount on StubServer to 1; unfollowing from the expert page brings it back to 0.
		row(mGrid, 1).findViewById(R.id.add_image).performClick();
		waitToast("关注成功");
		assertEquals(R.drawable.home_gridview_item_true, image(row(mGrid, 1).findViewById(R.id.add_image)));
		assertEquals(1, StubServer.user("13800000003").getIntValue("fanscount"));
		clickRow(mGrid, 1);
		RecommendActivity expert = next(mMain, RecommendActivity.class);
		// The expert page takes its fan count from StubServer, so it must show 1 right after the
		// follow.
		waitFor(() -> text(expert, R.id.textView_personal_fans_count).equals("粉丝 1"));
		click(expert, R.id.attnetion_button);
		waitToast("取消关注成功");
		assertEquals("关注", text(expert, R.id.attnetion_button));
		assertEquals(0, StubServer.user("13800000003").getIntValue("fanscount"));
	}

	@Test
	public void followAsVisitor() {
		openHome(1);
		row(mGrid, 1).findViewById(R.id.add_image).performClick();
		waitToast("请先登录");
		// At level 1 the follow is refused and the next started activity must be LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}
}
