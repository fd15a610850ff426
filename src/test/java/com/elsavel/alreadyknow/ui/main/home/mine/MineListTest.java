/*
 * Tests the personal-center list screens: collections, followed users, and a media user's own
 * articles and portfolios. textView_head_right toggles edit mode; while editing, a row click ticks
 * or unticks a row, textView_all_selected selects all and shows the count as 全选(n), and delete or
 * cancel removes the ticked rows on StubServer. The tests check that edit state belongs to each
 * activity instance, that a removal resets the selection so select-all counts only the rows left,
 * and that a failed request keeps rows. openMine and tick build the common start of these flows.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.comb.CombDetailActivity;
import com.elsavel.alreadyknow.ui.main.comb.CreateFirstActivity;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.home.MineCase;
import com.elsavel.alreadyknow.ui.main.home.PersonalInfoActivity;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;

import stubserver.StubServer;

public class MineListTest extends MineCase {

	/** 我的收藏：点一行打开它；编辑后勾选或全选再删除，删除后全选一次就全选上 */
	@Test
	public void collection() {
		PersonalCollectionActivity mine = openMine(USER, 2, R.id.layout_personal_collection, PersonalCollectionActivity.class);
		ListView list = rows(mine, R.id.personal_collection_listview, 2);
		assertEquals("央行开展公开市场操作", rowText(list, 0, R.id.textView_title));
		clickRow(list, 0);
		DetailAcivity detail = next(mine, DetailAcivity.class);
		waitFor(() -> text(detail, R.id.textView_detail_content).startsWith("央行今日开展逆回购操作"));

		// tick selects row 0, select-all adds row 1, and clicking row 0 again unticks it, leaving
		// only row 1: 全选(1). The delete then leaves one row.
		tick(mine, list, 0);
		click(mine, R.id.textView_all_selected);
		clickRow(list, 0);
		assertEquals("全选(1)", text(mine, R.id.textView_all_selected));
		click(mine, R.id.textView_del);
		waitToast("取消收藏成功");
		rows(mine, R.id.personal_collection_listview, 1);
		// 编辑中离开，再打开时不在编辑状态：点一行打开它
		PersonalCollectionActivity again = open(PersonalCollectionActivity.class);
		clickRow(rows(again, R.id.personal_collection_listview, 1), 0);
		next(again, DetailAcivity.class);
		// 先前那个仍在编辑状态：点一行是勾选
		clickRow(list, 0);
		assertEquals("全选(1)", text(mine, R.id.textView_all_selected));
		clickRow(list, 0);
		click(mine, R.id.textView_all_selected);
		assertEquals("全选(1)", text(mine, R.id.textView_all_selected));
		click(mine, R.id.textView_del);
		waitToast("取消收藏成功");
		rows(mine, R.id.personal_collection_listview, 0);
		// A fresh instance must also load empty, so both deletions reached the server.
		rows(open(PersonalCollectionActivity.class), R.id.personal_collection_listview, 0);
	}

	/** 列表回来之前点编辑：不进入编辑状态，列表回来后照常编辑 */
	@Test
	public void editBeforeList() {
		login(USER, 2);
		Activity collection, attention;
		// Both screens are built and their edit buttons clicked while the StubServer class lock is
		// held, before any list arrives; edit must stay off until rows load, then 2 collections
		// and 1 followed user appear.
		synchronized (StubServer.class) { // 这时后台回复不了
			collection = Robolectric.buildActivity(PersonalCollectionActivity.class).setup().get();
			attention = Robolectric.buildActivity(PersonalAttentionActivity.class).setup().get();
			collection.findViewById(R.id.textView_head_right).performClick();
			attention.findViewById(R.id.textView_head_right).performClick();
		}
		assertEquals("编辑", text(collection, R.id.textView_head_right));
		assertEquals("编辑", text(attention, R.id.textView_head_right));
		rows(collection, R.id.personal_collection_listview, 2);
		rows(attention, R.id.personal_attention_listview, 1);
		click(attention, R.id.textView_head_right);
		assertEquals("取消", text(attention, R.id.textView_head_right));
	}

	/** 我关注的人：点一行打开他的主页；全选后退出编辑，再编辑时全选一次就全选上；取消两位后剩下的全选再取消 */
	@Test
	public void attention() throws Exception {
		// Two extra follows, targets 3 and 4, are posted with USER's token so the list holds three
		// rows.
		for (String id : new String[] { "3", "4" }) {
			fetch("http://app.example/EarlySee-app/attention/saveAttention", "{\"params\":{\"targetId\":\"" + id
					+ "\",\"productType\":\"USER\"},\"token\":\"" + StubServer.token(USER) + "\"}");
		}
		PersonalAttentionActivity mine = openMine(USER, 2, R.id.layout_personal_attention, PersonalAttentionActivity.class);
		ListView list = rows(mine, R.id.personal_attention_listview, 3);
		assertEquals("价值老张", rowText(list, 2, R.id.textView_title));
		clickRow(list, 2);
		RecommendActivity user = next(mine, RecommendActivity.class);
		waitFor(() -> text(user, R.id.textView_personal_head_name).equals("价值老张"));

		// Cancel with nothing ticked gives a toast; then select-all, leave edit and enter it
		// again: select-all must give 全选(3). Unticking row 2 and cancelling removes two rows,
		// leaving one.
		click(mine, R.id.textView_head_right);
		click(mine, R.id.textView_cancel);
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
		click(mine, R.id.textView_all_selected);
		click(mine, R.id.textView_head_right);
		click(mine, R.id.textView_head_right);
		click(mine, R.id.textView_all_selected);
		assertEquals("全选(3)", text(mine, R.id.textView_all_selected));
		clickRow(list, 2);
		click(mine, R.id.textView_cancel);
		waitToast("取消关注成功");
		rows(mine, R.id.personal_attention_listview, 1);
		PersonalAttentionActivity again = open(PersonalAttentionActivity.class);
		clickRow(rows(again, R.id.personal_attention_listview, 1), 0);
		next(again, RecommendActivity.class);
		// The first instance again: tick, untick, then select-all gives 全选(1) for the single row
		// left.
		clickRow(list, 0);
		assertEquals("全选(1)", text(mine, R.id.textView_all_selected));
		clickRow(list, 0);
		click(mine, R.id.textView_all_selected);
		assertEquals("全选(1)", text(mine, R.id.textView_all_selected));
		// 登录已失效：取消关注失败，那一位还在
		LoginSP.saveToken(RuntimeEnvironment.getApplication(), "1-expired-2");
		click(mine, R.id.textView_cancel);
		waitToast("请先登录");
		assertEquals(1, list.getCount());
		login(USER, 2);
		click(mine, R.id.textView_cancel);
		rows(mine, R.id.personal_attention_listview, 0);
		assertEquals(1, StubServer.user(MEDIA).getIntValue("fanscount"));
	}

	/** 媒体用户的媒立方：自己的文章，点一行打开它（编辑中离开再打开，不在编辑状态）；编辑后勾选删除，自媒体页签里也没有了，别人的删不了；新发的刷新出来也能勾选 */
	@Test
	public void media() throws Exception {
		// left is put into edit mode, then a second instance, mine, is opened; a row click in left
		// ticks (全选(1)), while mine is not editing, so its row click opens the article.
		PersonalMediaActivity left = openMine(MEDIA, 3, R.id.layout_personal_media, PersonalMediaActivity.class);
		rows(left, R.id.personal_media_listview, 2);
		click(left, R.id.textView_head_right);
		PersonalMediaActivity mine = open(PersonalMediaActivity.class);
		ListView list = rows(mine, R.id.personal_media_listview, 2);
		clickRow(rows(left, R.id.personal_media_listview, 2), 0);
		assertEquals("全选(1)", text(left, R.id.textView_all_selected));
		assertEquals("白酒龙头的三季报前瞻", rowText(list, 1, R.id.textView_title));
		clickRow(list, 1);
		DetailAcivity detail = next(mine, DetailAcivity.class);
		waitFor(() -> text(detail, R.id.textView_detail_content).startsWith("全文："));

		// Deleting row 0 leaves one row and must end edit mode; the media tab then shows 5 rows
		// with the remaining article first.
		tick(mine, list, 0);
		click(mine, R.id.textView_del);
		waitToast("删除成功");
		rows(mine, R.id.personal_media_listview, 1);
		assertEquals("编辑", text(mine, R.id.textView_head_right));
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_media_layout);
		assertEquals("白酒龙头的三季报前瞻", rowText(rows(main, R.id.media_listview, 5), 0, R.id.media_title_textview));
		// The request for id 3 under MEDIA's token must get the refusal text; ids are sent with a
		// trailing comma.
		assertTrue(fetch("http://app.example/EarlySee-app/mediainfo/deleteMediaInfos", "{\"params\":{\"ids\":\"3,\"},\"token\":\""
				+ StubServer.token(MEDIA) + "\"}").contains("只能删除自己的文章"));
		// A newly committed article must appear after a refresh, bringing the list back to 2, and
		// in a new edit session ticking row 1 gives 全选(1).
		fetch("http://app.example/EarlySee-app/mediainfo/commitMediaInfo", "{\"params\":{\"title\":\"新文章\",\"content\":\"正文\"},\"token\":\""
				+ StubServer.token(MEDIA) + "\"}");
		pull(mine.findViewById(R.id.personal_media_refresh_view), true);
		rows(mine, R.id.personal_media_listview, 2);
		click(mine, R.id.textView_head_right);
		clickRow(list, 1);
		assertEquals("全选(1)", text(mine, R.id.textView_all_selected));
	}

	/** 媒体用户的组合：自己的组合，点一行看详情，+ 开始创建 */
	@Test
	public void comb() {
		PersonalCombActivity mine = openMine(MEDIA, 3, R.id.layout_personal_comb, PersonalCombActivity.class);
		ListView list = rows(mine, R.id.listView_personal_comb, 1);
		clickRow(list, 0);
		CombDetailActivity detail = next(mine, CombDetailActivity.class);
		waitFor(() -> text(detail, R.id.textView_comb_name).equals("银行消费稳健组合"));
		// The header button of the portfolio list starts creation at CreateFirstActivity.
		click(mine, R.id.layout_head_right);
		next(mine, CreateFirstActivity.class);
	}

	/** 编辑，什么都没勾时删除要提示，再勾选第 row 行 */
	private void tick(Activity mine, ListView list, int row) {
		// Must be called outside edit mode, because the first click is expected to turn editing on
		// before the empty delete is tried.
		click(mine, R.id.textView_head_right);
		click(mine, R.id.textView_del);
		assertEquals("请至少选择一项删除", ShadowToast.getTextOfLatestToast());
		clickRow(list, row);
	}

	/** 从个人中心打开 row 那一栏的界面 */
	private <T extends Activity> T openMine(String phone, int level, int row, Class<T> cls) {
		// Logs in with the given phone and level, opens the personal center, and clicks the row id
		// to reach an activity of type cls.
		login(phone, level);
		PersonalInfoActivity info = open(PersonalInfoActivity.class);
		click(info, row);
		return next(info, cls);
	}
}
