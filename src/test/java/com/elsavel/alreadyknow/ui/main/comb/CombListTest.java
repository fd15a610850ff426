/*
 * Checks two tabs of CombListActivity, chosen through the entrance extra, for paging after a
 * failed load and for clearing after an empty refresh. Each reply hook on portfolio/portfolios is
 * set just before a pull, so it applies to the request that pull sends.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainCase;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import stubserver.StubServer;

/** 组合列表的刷新与加载更多 */
public class CombListTest extends MainCase {

	/** 刚入仓：加载更多失败后再加载，还请求那一页；刚入仓和人气指数：刷新回来一行也没有，列表跟着清空 */
	@Test
	public void failedLoadMoreAndEmptyRefresh() {
		int[][] pages = { { 1, R.id.layout_just_transfer, R.id.listView_just_transfer },
				{ 3, R.id.layout_popularity_list, R.id.listView_popularity_list } };
		for (int[] page : pages) {
			CombListActivity list = open(CombListActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), CombListActivity.class).putExtra("entrance", page[0]));
			PullToRefreshLayout layout = list.findViewById(page[1]);
			ListView rows = list.findViewById(page[2]);
			waitFor(() -> rows.getAdapter() != null);
			assertTrue(rows.getCount() > 0);
			// Only entrance 1 covers the failed load: first a failure reply, then a second pull
			// whose pageIndex is recorded.
			if (page[0] == 1) {
				StubServer.nextReply("portfolio/portfolios", (p, r) -> JSONObject.parseObject("{\"success\":false,\"message\":\"系统繁忙\"}"));
				pull(layout, false);
				// A one-element array lets the lambda write the captured page index.
				int[] asked = { -1 };
				StubServer.nextReply("portfolio/portfolios", (p, r) -> {
					asked[0] = p.getIntValue("pageIndex");
					return r;
				});
				pull(layout, false);
				// The failed page is requested again, so the retry still asks for pageIndex 1.
				assertEquals(1, asked[0]);
			}
			StubServer.nextReply("portfolio/portfolios", (p, r) -> {
				// The data is replaced with an empty array, and the refresh must then clear the
				// old rows.
				r.put("data", new JSONArray());
				return r;
			});
			// Pulling down refreshes only from the top, so the list is scrolled back first.
			rows.setSelection(0);
			settle();
			pull(layout, true);
			assertEquals(0, rows.getCount());
		}
	}
}
