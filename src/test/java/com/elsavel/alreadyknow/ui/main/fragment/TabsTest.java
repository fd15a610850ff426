/*
 * Tests the live, media and choice tabs of MainActivity. openTab logs in USER at level 2, opens
 * MainActivity, clicks the tab and waits for the given ListView to get an adapter, keeping the
 * activity in mMain for later clicks. live and media check row contents, pull-to-refresh,
 * load-more and what a row click opens. choice checks that items removed from another screen drop
 * out of the tab. Several checks depend on StubServer state changed earlier in the same test, such
 * as the read count that rises each time a detail page opens.
 */
package com.elsavel.alreadyknow.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.MainCase;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalCollectionActivity;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.widget.listview.PinnedHeaderListView;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import stubserver.StubServer;

public class TabsTest extends MainCase {

	private MainActivity mMain;

	private ListView openTab(int tab, int list) {
		login(USER, 2);
		mMain = open(MainActivity.class);
		click(mMain, tab);
		ListView view = mMain.findViewById(list);
		waitFor(() -> view.getAdapter() != null);
		return view;
	}

	/** 作业6：快讯按天分组、置顶日期，刷新和加载更多；点一条打开详情，阅读数增加 */
	@Test
	public void live() throws Exception {
		ListView live = openTab(R.id.main_live_layout, R.id.live_pinnedHeaderListView);
		// The first load holds six rows; rows whose day header is visible are counted, and the
		// count must be above one and below six, so headers appear only on the first row of each
		// day.
		assertEquals(6, live.getCount());
		int headers = 0;
		for (int i = 0; i < 6; i++) {
			headers += row(live, i).findViewById(R.id.live_listview_item_head_layout).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertTrue(headers > 1 && headers < 6);
		assertEquals(View.VISIBLE, row(live, 0).findViewById(R.id.live_listview_item_head_layout).getVisibility());
		// Two tabs separate label and number; 128 is the count before any detail page has been
		// opened.
		assertEquals("阅读\t\t128", rowText(live, 0, R.id.live_listview_item_readcount));
		// 热点加粗；显示过热点的行复用来显示普通一条时，标题不再加粗
		View hot = row(live, 0);
		assertTrue(((TextView) hot.findViewById(R.id.live_listview_item_title)).getPaint().isFakeBoldText());
		// Row 0's view is passed back as convertView to force reuse; a row that showed a hot item
		// must drop fake bold when it shows a plain one.
		View plain = live.getAdapter().getView(1, hot, live);
		assertFalse(((TextView) plain.findViewById(R.id.live_listview_item_title)).getPaint().isFakeBoldText());
		// 置顶的日期按列表宽度排开
		pass(1);
		// mHeaderView is private in PinnedHeaderListView, so reflection reads the header currently
		// pinned above the list.
		Field pinned = PinnedHeaderListView.class.getDeclaredField("mHeaderView");
		pinned.setAccessible(true);
		TextView day = ((View) pinned.get(live)).findViewById(R.id.live_listview_head_diatance_text);
		// 与第一组的日期相同（今天或前一天，看跑测试的时刻）
		assertEquals(rowText(live, 0, R.id.live_listview_item_head_distance_text), day.getText().toString());
		assertTrue(day.getWidth() > 0);

		clickRow(live, 0);
		DetailAcivity detail = next(mMain, DetailAcivity.class);
		// Opening the detail page raises the read count from 128 to 129, shown in the detail's
		// author line.
		waitFor(() -> text(detail, R.id.textView_detail_auth).equals("阅读\t\t129"));
		assertEquals("沪指午后翻红", text(detail, R.id.textView_detail_title));

		PullToRefreshLayout refresh = mMain.findViewById(R.id.live_refresh_view);
		// The refresh (true) must bring back 129 for row 0; the load-more (false) must leave the
		// count at 6.
		pull(refresh, true);
		assertEquals("阅读\t\t129", rowText(live, 0, R.id.live_listview_item_readcount));
		pull(refresh, false);
		assertEquals(6, live.getCount());
		// 加载更多之后看一条再回来：列表从头载入，阅读数跟着变
		clickRow(live, 0);
		DetailAcivity again = next(mMain, DetailAcivity.class);
		waitFor(() -> text(again, R.id.textView_detail_auth).equals("阅读\t\t130"));
		back(again, mMain);
		assertEquals("阅读\t\t130", rowText(live, 0, R.id.live_listview_item_readcount));
	}

	/** 作业7：自媒体文章带作者和时间，刷新和加载更多；点行打开文章，点头像打开作者主页 */
	@Test
	public void media() {
		ListView media = openTab(R.id.main_media_layout, R.id.media_listview);
		assertEquals("银行股的估值修复还能走多远", rowText(media, 0, R.id.media_title_textview));
		assertEquals("价值老张", rowText(media, 0, R.id.media_name_textview));
		// Only the format yyyy-MM-dd HH:mm is checked, not the time itself.
		assertTrue(rowText(media, 0, R.id.media_datetime_textview).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		PullToRefreshLayout refresh = mMain.findViewById(R.id.media_refresh_view);
		pull(refresh, true);
		pull(refresh, false);
		assertEquals(6, media.getCount());

		clickRow(media, 2);
		assertEquals("趋势交易的三条纪律", text(next(mMain, DetailAcivity.class), R.id.textView_detail_title));
		// The avatar in row 2 opens the author's RecommendActivity, separate from the row click
		// that opened the article above.
		row(media, 2).findViewById(R.id.media_head_imageView).performClick();
		RecommendActivity author = next(mMain, RecommendActivity.class);
		waitFor(() -> text(author, R.id.textView_personal_head_name).equals("趋势阿杰"));
	}

	/** 作业12：精选里是关注的文章和组合；在这里或组合详情里取消关注组合，那一行就去掉 */
	@Test
	public void choice() {
		ListView media = openTab(R.id.main_choice_layout, R.id.choice_media_listview);
		assertEquals(1, media.getCount());
		assertEquals("银行股的估值修复还能走多远", rowText(media, 0, R.id.media_title_textview));
		// 在我的收藏里把它删掉，回来下拉刷新：这一行也去掉
		PersonalCollectionActivity collection = open(PersonalCollectionActivity.class);
		waitFor(() -> ((ListView) collection.findViewById(R.id.personal_collection_listview)).getCount() == 2);
		click(collection, R.id.textView_head_right);
		click(collection, R.id.textView_all_selected);
		click(collection, R.id.textView_del);
		waitToast("取消收藏成功");
		pull(mMain.findViewById(R.id.choice_media_refresh_view), true);
		assertEquals(0, media.getCount());
		// head_comb switches to the portfolio list inside the choice tab.
		click(mMain, R.id.head_comb);
		ListView combs = mMain.findViewById(R.id.choice_comb_listview);
		waitFor(() -> combs.getAdapter() != null);
		assertEquals(2, combs.getCount());
		// Unfollowing row 0 goes through a confirm dialog; one row must remain and the portfolio
		// with id 2 on StubServer must have attentionCount 0.
		row(combs, 0).findViewById(R.id.imageView_attention_button).performClick();
		clickDialog(R.id.alert_dialog_positive);
		waitFor(() -> combs.getCount() == 1);
		assertEquals("银行消费稳健组合", rowText(combs, 0, R.id.title_textView));
		assertEquals(0, StubServer.portfolio("2").getIntValue("attentionCount"));
		// 在详情里取消关注，按返回键回来：这一行也去掉
		clickRow(combs, 0);
		CombDetailActivity detail = next(mMain, CombDetailActivity.class);
		click(detail, R.id.textView_attnetion);
		clickDialog(R.id.alert_dialog_positive);
		waitFor(() -> text(detail, R.id.textView_attnetion).equals("关注"));
		// onBackPressed is called before back so the detail leaves through the back-key path; the
		// portfolio list must then be empty.
		detail.onBackPressed();
		back(detail, mMain);
		assertEquals(0, combs.getCount());
	}
}
