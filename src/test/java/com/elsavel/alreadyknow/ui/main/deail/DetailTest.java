/*
 * Exercises the article detail screen as an ordinary user: reading one article, liking it twice,
 * collecting it and sharing it, then commenting and replying. The reply count is followed across
 * the reply screen's header, its list and the comment row on the detail screen, and all three must
 * agree after eleven replies.
 */
package com.elsavel.alreadyknow.ui.main.deail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainCase;
import com.elsavel.alreadyknow.ui.main.home.mine.PersonalCollectionActivity;

public class DetailTest extends MainCase {

	/** 作业8：读文章，点赞（只加一次）、收藏（出现在收藏里）、打开分享 */
	@Test
	public void read() {
		DetailAcivity detail = article(USER, 2, 2);
		assertEquals("第一，顺势而为；第二，严格止损；第三，不在震荡市里频繁出手。", text(detail, R.id.textView_detail_content));
		assertEquals("趋势阿杰", text(detail, R.id.textView_detail_auth));
		// This article starts with 0 likes, so one like makes it 1 and a second tap must leave it
		// at 1.
		waitFor(() -> text(detail, R.id.textView_detail_thumbup).equals("赞 0"));
		click(detail, R.id.textView_detail_thumbup);
		waitToast("点赞成功");
		assertEquals("赞 1", text(detail, R.id.textView_detail_thumbup));
		click(detail, R.id.textView_detail_thumbup);
		waitToast("您已经点过赞了");
		assertEquals("赞 1", text(detail, R.id.textView_detail_thumbup));

		click(detail, R.id.textView_detail_collect);
		waitToast("收藏成功");
		// The collection screen is opened while the detail screen stays alive, and the collected
		// article must be its first row.
		PersonalCollectionActivity collection = open(PersonalCollectionActivity.class);
		ListView list = collection.findViewById(R.id.personal_collection_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("趋势交易的三条纪律", rowText(list, 0, R.id.textView_title));

		click(detail, R.id.textView_head_right);
		// The share panel is a popup window, found through the application shadow.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.imageView_wechat).performClick();
		// Tapping the chat icon starts a chooser intent, which is read from the activity shadow.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
	}

	/** 作业11：评论文章、回复评论，之后都显示在列表里，带回复数；空评论要提示 */
	@Test
	public void comment() {
		DetailAcivity detail = article(USER, 2, 0);
		ListView comments = detail.findViewById(R.id.myListView_comment);
		waitFor(() -> comments.getCount() == 1);
		click(detail, R.id.textView_detail_comment);
		CommentActivity comment = next(detail, CommentActivity.class);
		// Text made only of spaces counts as empty.
		type(comment, R.id.editText_comment, "  ");
		click(comment, R.id.textView_head_right);
		waitToast("请输入评论");
		type(comment, R.id.editText_comment, "写得好");
		click(comment, R.id.textView_head_right);
		waitToast("评论成功");
		back(comment, detail);
		// The new comment is listed first, which moves the existing comment to row 1.
		waitFor(() -> comments.getCount() == 2);
		assertEquals("写得好", rowText(comments, 0, R.id.detail_content_textview));

		clickRow(comments, 1);
		ReplyActivity reply = next(detail, ReplyActivity.class);
		// The existing comment already has one reply.
		assertEquals("共1条回答", text(reply, R.id.textView_reply_count));
		type(reply, R.id.editText_reply, "同意");
		click(reply, R.id.textView_send);
		waitToast("回复成功");
		waitFor(() -> text(reply, R.id.textView_reply_count).equals("共2条回答"));
		// 回复多过一页（十条）：全都列出，总数也对
		for (int i = 3; i <= 11; i++) {
			type(reply, R.id.editText_reply, "同意" + i);
			click(reply, R.id.textView_send);
			String count = "共" + i + "条回答";
			// count is a new effectively final local on each pass, so the lambda can capture it.
			waitFor(() -> text(reply, R.id.textView_reply_count).equals(count));
		}
		// Eleven replies are more than one ten-item page, and all of them must be listed.
		assertEquals(11, ((ListView) reply.findViewById(R.id.listView_reply)).getCount());
		reply.onBackPressed();
		back(reply, detail);
		// The new total must reach the detail list's comment row after the test returns from the
		// reply screen.
		waitFor(() -> rowText(comments, 1, R.id.detail_replycount_textview).equals("共11条回答"));
	}
}
