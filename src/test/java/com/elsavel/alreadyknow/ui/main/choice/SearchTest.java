/*
 * Opens search from each of the five main tabs, then runs two queries against the stub server and
 * checks the first row of each result list and the screen a tapped row opens. The search screen
 * kept from the last tab is reused for both queries, so the second query's results replace the
 * first's in the same lists.
 */
package com.elsavel.alreadyknow.ui.main.choice;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.MainCase;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;

public class SearchTest extends MainCase {

	/** 作业5：每个页签都能打开搜索；搜到文章、用户、快讯和股票，点一条打开它；空着时是取消 */
	@Test
	public void search() {
		login(USER, 2);
		MainActivity main = open(MainActivity.class);
		// Each pair holds the tab to click, where 0 means staying on the first tab, and the header
		// button that opens search on that tab. Some tabs use the second right-hand button.
		int[][] tabs = { { 0, R.id.layout_head_right }, { R.id.main_live_layout, R.id.layout_head_right },
				{ R.id.main_media_layout, R.id.layout_head_right_two }, { R.id.main_combination_layout, R.id.layout_head_right_two },
				{ R.id.main_choice_layout, R.id.layout_head_right } };
		SearchActivity search = null;
		for (int[] tab : tabs) {
			if (tab[0] != 0) {
				click(main, tab[0]);
			}
			click(main, tab[1]);
			// After the last pass, search holds the screen opened from the final tab, and the rest
			// of the test drives that screen.
			search = next(main, SearchActivity.class);
			back(search, main);
		}
		// 搜索框一打开就有焦点，空着时右上角是“取消”
		assertEquals("取消", text(search, R.id.textView_head_right));

		ListView media = search.findViewById(R.id.myListView_media), users = search.findViewById(R.id.myListView_user),
				live = search.findViewById(R.id.myListView_live), stocks = search.findViewById(R.id.myListView_stock);
		type(search, R.id.editText_search, "新能源");
		click(search, R.id.layout_head_right);
		// The stock list is left out of this wait because only the second query checks it.
		waitFor(() -> media.getAdapter() != null && users.getAdapter() != null && live.getAdapter() != null);
		assertEquals("动力电池的下一轮扩产", rowText(media, 0, R.id.media_title_textview));
		assertEquals("新能源观察", rowText(users, 0, R.id.textView_title));
		assertEquals("新能源汽车销量创新高", rowText(live, 0, R.id.live_listview_item_title));
		clickRow(users, 0);
		next(search, RecommendActivity.class);

		type(search, R.id.editText_search, "银行");
		click(search, R.id.layout_head_right);
		waitFor(() -> stocks.getAdapter() != null);
		assertEquals("600000\t浦发银行", rowText(stocks, 0, R.id.live_listview_item_title));
		// The second query finds no users, so the user rows from the first query are gone.
		assertEquals(0, users.getCount());

		// Rows from both the media list and the live list of the second query open the detail
		// screen.
		clickRow(media, 0);
		assertEquals("银行股的估值修复还能走多远", text(next(search, DetailAcivity.class), R.id.textView_detail_title));
		clickRow(live, 0);
		next(search, DetailAcivity.class);
	}
}
