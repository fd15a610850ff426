/*
 * Drives three screens with blank or partly filled inputs and checks the message each gives when
 * its header or send button is tapped. In the release test the fields are filled one at a time, so
 * each expect sees only the next field still blank, and the order of the type calls matters. The
 * portfolio screens are opened directly rather than through the create flow, so each one starts
 * with no stocks and no name.
 */
package com.elsavel.alreadyknow.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.comb.CreateSecondActivity;
import com.elsavel.alreadyknow.ui.main.comb.CreateThirdActivity;
import com.elsavel.alreadyknow.ui.main.comb.SearchStocksActivity;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.ui.main.deail.ReplyActivity;
import com.elsavel.alreadyknow.ui.main.media.MediaReleaseActivity;

/** 发布、回复、选股、组合资料各界面自己对输入的检查 */
public class InputChecksTest extends MainCase {

	@Test
	public void release() {
		login(MEDIA, 3);
		MediaReleaseActivity release = open(MediaReleaseActivity.class);
		type(release, R.id.editText_media_release_title, "标题");
		expect(release, R.id.textView_head_right, "请输入关键字");
		type(release, R.id.editText_media_release_key, "券商");
		expect(release, R.id.textView_head_right, "请输入正文");
		type(release, R.id.editText_media_release_content, "正文");
		expect(release, R.id.textView_head_right, "请输入费用");
		// 收费的文章要摘要，填了价格摘要栏才出现
		type(release, R.id.editText_media_release_cost, "5");
		// The abstract field is only asserted visible after a cost has been typed, so the abstract
		// message can only be reached once the price is set.
		assertEquals(View.VISIBLE, release.findViewById(R.id.layout_abstract).getVisibility());
		expect(release, R.id.textView_head_right, "请输入摘要内容");
	}

	@Test
	public void reply() {
		DetailAcivity detail = article(USER, 2, 0);
		ListView comments = detail.findViewById(R.id.myListView_comment);
		// In the stub data the first article has exactly one comment, and waiting for that count
		// keeps clickRow from running on a list that is still empty.
		waitFor(() -> comments.getCount() == 1);
		clickRow(comments, 0);
		ReplyActivity reply = next(detail, ReplyActivity.class);
		expect(reply, R.id.textView_send, "请输入回复内容");
	}

	/** 没有股票不能创建，选股页没选中不能完成，组合资料要有名称；选股上限 20 支而可选的只有 10 支，测不到 */
	@Test
	public void comb() {
		login(MEDIA, 3);
		CreateSecondActivity second = open(CreateSecondActivity.class);
		expect(second, R.id.textView_head_right, "请先添加股票");
		click(second, R.id.layout_add_stocks);
		SearchStocksActivity search = next(second, SearchStocksActivity.class);
		expect(search, R.id.textView_head_right, "未有选中的股票");
		CreateThirdActivity third = open(CreateThirdActivity.class);
		expect(third, R.id.textView_head_right, "请输入组合名称");
	}
}
