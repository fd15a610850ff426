/*
 * Checks the expert's home screen and its two "more" lists against StubServer data. The screen for
 * user 2 is opened with a userId extra, and its counters, combination list and article preview are
 * read. Its follow button is then pressed after another expert's screen has been opened. The
 * second test opens the article list directly and refreshes it after the author's articles are
 * deleted on the server.
 */
package com.elsavel.alreadyknow.ui.main.home.recommend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.home.MineCase;

import stubserver.StubServer;

public class RecommendTest extends MineCase {

	/** 作业4：高手主页的计数、组合和文章预览，“更多”打开可刷新、可加载的完整列表 */
	@Test
	public void profile() {
		login(USER, 2);
		// The userId extra picks whose page is shown.
		RecommendActivity expert = open(RecommendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("userId", 2));
		ListView combs = expert.findViewById(R.id.myListView_my_comb);
		ListView media = expert.findViewById(R.id.myListView_my_recommend);
		// The two lists are filled separately, so the test waits until each has an adapter before
		// reading anything.
		waitFor(() -> combs.getAdapter() != null && media.getAdapter() != null);
		assertEquals("价值老张", text(expert, R.id.textView_personal_head_name));
		assertEquals("关注 0", text(expert, R.id.textView_personal_attention_count));
		assertEquals("粉丝 2", text(expert, R.id.textView_personal_fans_count));
		assertEquals("[1]", text(expert, R.id.recommend_comb_count));
		assertEquals("已关注", text(expert, R.id.attnetion_button));
		assertEquals("银行消费稳健组合", rowText(combs, 0, R.id.textView_name));
		assertEquals(2, media.getCount());
		assertEquals("价值老张", rowText(media, 1, R.id.media_name_textview));
		// 看过一位没关注的高手后回来：按钮仍按这一位取消关注
		RecommendActivity other = open(RecommendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("userId", 3));
		// User 3 is not followed, so his screen shows 关注.
		waitFor(() -> text(other, R.id.attnetion_button).equals("关注"));
		// The button on the first screen must still act on user 2, not on user 3 whose screen
		// opened last, so the reply is an unfollow.
		click(expert, R.id.attnetion_button);
		waitToast("取消关注成功");

		click(expert, R.id.textView_more_comb);
		RecommendCombActivity moreCombs = next(expert, RecommendCombActivity.class);
		ListView combList = moreCombs.findViewById(R.id.listView_personal_comb);
		waitFor(() -> combList.getAdapter() != null);
		// A refresh pull keeps the single combination and does not duplicate it.
		pull(moreCombs.findViewById(R.id.layout_personal_comb), true);
		assertEquals(1, combList.getCount());

		click(expert, R.id.textView_more_media);
		RecommendMediaActivity moreMedia = next(expert, RecommendMediaActivity.class);
		ListView mediaList = moreMedia.findViewById(R.id.listView_recommend_more);
		waitFor(() -> mediaList.getAdapter() != null);
		// A load-more pull on a list that already holds both articles must add nothing.
		pull(moreMedia.findViewById(R.id.layout_recommend_more), false);
		assertEquals(2, mediaList.getCount());
		assertEquals("白酒龙头的三季报前瞻", rowText(mediaList, 1, R.id.media_title_textview));
	}

	/** 高手详情还没回来就点“更多”：文章照样列出；作者删光文章后下拉刷新，列表清空 */
	@Test
	public void moreBeforeDetail() throws Exception {
		login(USER, 2);
		// Opened directly, without the expert's detail screen, so the list has no detail reply to
		// build on.
		RecommendMediaActivity more = open(RecommendMediaActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendMediaActivity.class).putExtra("userId", 2));
		ListView list = rows(more, R.id.listView_recommend_more, 2);
		assertEquals("价值老张", rowText(list, 0, R.id.media_name_textview));
		// Deleting ids 1 and 2 with MEDIA's token removes both articles listed above.
		fetch("http://app.example/EarlySee-app/mediainfo/deleteMediaInfos", "{\"params\":{\"ids\":\"1,2,\"},\"token\":\""
				+ StubServer.token(MEDIA) + "\"}");
		// A refresh that returns no articles must empty the list rather than keep the old rows.
		pull(more.findViewById(R.id.layout_recommend_more), true);
		assertEquals(0, list.getCount());
	}
}
