/*
 * Runs article flows through the main screen and the article screens against StubServer. release
 * publishes as a media user after a load-more on the media tab, then checks that the new article
 * leads both the tab's list and the author's page. buy spends coins on article 1 and checks the
 * balance, the full text and the purchase record. buyWithoutCoins shows that for a user with no
 * coins the buy button is disabled and an unpaid recharge leaves the balance at 0.
 */
package com.elsavel.alreadyknow.ui.main.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.MainCase;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.home.mine.account.ConsumerRecordActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.account.PersonalRechargeActivity;
import com.elsavel.alreadyknow.ui.main.home.recommend.RecommendActivity;

import stubserver.StubServer;

public class MediaTest extends MainCase {

	/** 作业9：自媒体用户发布文章，它排在自媒体列表（加载过更多也一样）和作者列表的最前；没有标题要提示 */
	@Test
	public void release() {
		login(MEDIA, 3);
		// Built through a controller so that the same MainActivity can be paused and resumed after
		// publishing.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.main_media_layout);
		ListView list = main.findViewById(R.id.media_listview);
		waitFor(() -> list.getAdapter() != null);
		// A load-more before publishing, so the check below covers a list that already holds more
		// than its first page.
		pull(main.findViewById(R.id.media_refresh_view), false);
		click(main, R.id.layout_head_right);
		MediaReleaseActivity release = next(main, MediaReleaseActivity.class);
		// Submitting with no title must be refused with a prompt.
		click(release, R.id.textView_head_right);
		waitToast("请输入标题");
		type(release, R.id.editText_media_release_title, "券商板块的机会");
		type(release, R.id.editText_media_release_key, "券商");
		type(release, R.id.editText_media_release_content, "成交放大，券商受益。");
		// A cost of 0 makes the new article free.
		type(release, R.id.editText_media_release_cost, "0");
		click(release, R.id.textView_head_right);
		waitToast("发布成功");
		// Pausing and resuming makes the tab fetch its list again.
		controller.pause().resume();
		waitFor(() -> rowText(list, 0, R.id.media_title_textview).equals("券商板块的机会"));
		// Tapping the author's head image opens that author's page.
		row(list, 0).findViewById(R.id.media_head_imageView).performClick();
		RecommendActivity author = next(main, RecommendActivity.class);
		ListView mine = author.findViewById(R.id.myListView_my_recommend);
		waitFor(() -> mine.getAdapter() != null);
		assertEquals("券商板块的机会", rowText(mine, 0, R.id.media_title_textview));
	}

	/** 作业10：买付费文章，上证币从余额扣除并留下购买记录，之后能读全文 */
	@Test
	public void buy() {
		// Article 1, opened as USER before buying, shows only its preview text.
		DetailAcivity detail = article(USER, 2, 1);
		assertEquals("梳理白酒龙头的渠道库存与提价节奏。", text(detail, R.id.textView_detail_content));
		waitFor(() -> detail.findViewById(R.id.button_detail_buy).getVisibility() == View.VISIBLE);
		click(detail, R.id.button_detail_buy);
		MediaBuyActivity buy = next(detail, MediaBuyActivity.class);
		// USER starts with 1000 coins.
		waitFor(() -> text(buy, R.id.textView_media_buy_use_account).equals("1000"));
		click(buy, R.id.button_media_buy);
		clickDialog(R.id.alert_dialog_positive);
		// The buy screen closes itself once the purchase is done and hands over to the result
		// screen.
		waitFor(buy::isFinishing);
		next(buy, MediaBuyResultActivity.class);
		// 1000 minus the 300-coin price leaves 700 on the server.
		assertEquals(700, StubServer.user(USER).getIntValue("balanceSum"));
		back(buy, detail);
		// Back on the article, the content now starts with the full text.
		waitFor(() -> text(detail, R.id.textView_detail_content).startsWith("全文"));
		ConsumerRecordActivity records = open(ConsumerRecordActivity.class);
		ListView list = records.findViewById(R.id.record_pinnedHeaderListView);
		waitFor(() -> list.getAdapter() != null);
		// The record text is 购买自媒 followed by the article title.
		assertEquals("购买自媒白酒龙头的三季报前瞻", rowText(list, 0, R.id.textView_consumer_description));
	}

	/** 作业10的错误：上证币不够时不能买；充值得不到支付，余额不变 */
	@Test
	public void buyWithoutCoins() {
		DetailAcivity detail = article("13800000003", 3, 1);
		waitFor(() -> detail.findViewById(R.id.button_detail_buy).getVisibility() == View.VISIBLE);
		click(detail, R.id.button_detail_buy);
		MediaBuyActivity buy = next(detail, MediaBuyActivity.class);
		// This user has no coins, so the buy button stays disabled.
		waitFor(() -> text(buy, R.id.textView_media_buy_use_account).equals("0"));
		assertFalse(buy.findViewById(R.id.button_media_buy).isEnabled());
		click(buy, R.id.textView_media_buy_recharge);
		PersonalRechargeActivity recharge = next(buy, PersonalRechargeActivity.class);
		// Recharging straight away still creates an order on the server, which nothing pays.
		click(recharge, R.id.button_recharge);
		waitToast("支付未完成");
		assertNotNull(StubServer.lastOrderId("13800000003"));
		// The order is unpaid, so the balance remains 0.
		assertEquals(0, StubServer.user("13800000003").getIntValue("balanceSum"));
	}
}
