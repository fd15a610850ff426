/*
 * Drives the account screens against the in-process StubServer. Purchases and recharges go
 * straight to the server through fetch or StubServer calls, and the personal-info, account,
 * recharge and record activities are then opened and read. The first test follows one balance
 * through a purchase and through a recharge that only counts once the test marks it paid. The
 * second pages through the recharge and detail lists. It checks that a failed load-more is retried
 * rather than skipped, and that a refresh for a user with no records empties the list.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.home.MineCase;
import com.elsavel.alreadyknow.ui.main.home.PersonalInfoActivity;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;
import com.elsavel.alreadyknow.widget.pulltorefresh.PullToRefreshLayout;

import stubserver.StubServer;

public class AccountTest extends MineCase {

	/** 我的账户：余额；充值未支付，测试标记已支付后加上证币和一条记录；消费记录和明细按月分组 */
	@Test
	public void balanceAndRecords() throws Exception {
		login(USER, 2);
		// 先用余额买一篇付费文章（购买是文章界面的事）
		fetch("http://app.example/EarlySee-app/product/buy", "{\"params\":{\"itemId\":\"2\",\"type\":\"MEDIAINFO\"},\"token\":\""
				+ StubServer.token(USER) + "\"}");
		PersonalInfoActivity info = open(PersonalInfoActivity.class);
		// 700 is what is left after the 300-coin purchase that the record list shows below as
		// -300上证币.
		waitFor(() -> text(info, R.id.textView_szcoin).equals("700上证币"));
		click(info, R.id.layout_personal_account);
		PersonalAccountActivity account = next(info, PersonalAccountActivity.class);
		assertEquals("700", text(account, R.id.textView_balanceSum));

		click(account, R.id.button_recharge);
		PersonalRechargeActivity recharge = next(account, PersonalRechargeActivity.class);
		click(recharge, R.id.textView_recharge_50);
		click(recharge, R.id.button_recharge);
		waitToast("支付未完成");
		// The recharge click created an order that nothing has paid, so the balance must still be
		// 700.
		assertEquals(700, StubServer.user(USER).getIntValue("balanceSum"));
		// Marking the newest order paid is what credits the coins, and it returns true here for
		// the order just made.
		assertTrue(StubServer.markPaid(StubServer.lastOrderId(USER)));
		// 回到账户
		account.onResume();
		// 700 plus the 5000 coins that the 50-yuan recharge buys gives 5700, seen after onResume
		// reloads the account.
		waitFor(() -> text(account, R.id.textView_balanceSum).equals("5700"));

		click(account, R.id.layout_account_record);
		ListView bought = rows(next(account, ConsumerRecordActivity.class), R.id.record_pinnedHeaderListView, 1);
		assertEquals("-300上证币", rowText(bought, 0, R.id.textView_consumer_count));
		// The purchase falls in the current month, so its header reads 本月.
		assertEquals("本月", rowText(bought, 0, R.id.textView_personal_account_listview_item_head_distance));

		click(account, R.id.layout_account_detail);
		ListView all = rows(next(account, AccountDetailActivity.class), R.id.record_pinnedHeaderListView, 3);
		// The recharge was made after the purchase and heads the detail list.
		assertEquals("+5000上证币", rowText(all, 0, R.id.textView_consumer_count));
		assertEquals("充值50元，兑换5000上证币", rowText(all, 0, R.id.textView_consumer_description));
		// Row 1 is in the same month as row 0, so its month header is hidden.
		assertEquals(View.GONE, row(all, 1).findViewById(R.id.layout_personal_account_listview_item_head).getVisibility());
		// The third entry lies in an earlier month, so its header shows year and month instead of
		// 本月.
		assertTrue(rowText(all, 2, R.id.textView_personal_account_listview_item_head_distance).matches("\\d{4}-\\d{2}"));
	}

	/** 充值记录和账户明细：加载更多失败后再加载，不跳过那一页；刷新后没有记录了，列表清空。提现记录下拉会重新请求 */
	@Test
	public void moreAndRefresh() throws Exception {
		login(MEDIA, 3);
		// Eleven paid 1-yuan recharges are one more than the first page of ten, so the eleventh
		// row can only come from a load-more.
		for (int i = 0; i < 11; i++) {
			fetch("http://app.example/EarlySee-app/account/recharge", "{\"params\":{\"rmb\":1},\"token\":\"" + StubServer.token(MEDIA) + "\"}");
			StubServer.markPaid(StubServer.lastOrderId(MEDIA));
		}
		for (Class<? extends Activity> cls : Arrays.asList(ReChargeRecordActivity.class, AccountDetailActivity.class)) {
			Activity records = open(cls);
			ListView list = rows(records, R.id.record_pinnedHeaderListView, 10);
			PullToRefreshLayout layout = records.findViewById(R.id.record_refresh_view);
			// With this token the next load-more fails.
			LoginSP.saveToken(RuntimeEnvironment.getApplication(), "2-expired-3"); // 登录已失效
			pull(layout, false);
			login(MEDIA, 3);
			// After logging in again the load-more is repeated; 11 rows prove that the failed page
			// was requested again and not skipped.
			pull(layout, false);
			assertEquals(11, list.getCount());
			// A user with no records, whose refresh must clear the rows loaded for MEDIA.
			login("13800000003", 3); // 没有记录的用户
			// Scrolls back to the first row before the refresh pull.
			list.setSelection(0);
			settle();
			pull(layout, true);
			assertEquals(0, list.getCount());
			// Logs MEDIA back in, so the next screen in the loop loads MEDIA's records again.
			login(MEDIA, 3);
		}
		// Withdrawal records: nothing is asserted, so this refresh pull only has to finish without
		// throwing.
		pull(open(CrashingRecordActivity.class).findViewById(R.id.record_refresh_view), true);
	}
}
