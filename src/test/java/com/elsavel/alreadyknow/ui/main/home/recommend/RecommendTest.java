package com.elsavel.alreadyknow.ui.main.home.recommend;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainCase;

public class RecommendTest extends MainCase {

	/** 作业4：高手主页的计数、组合和文章预览，“更多”打开可刷新、可加载的完整列表 */
	@Test
	public void profile() {
		login(USER, 2);
		RecommendActivity expert = open(RecommendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("userId", 2));
		ListView combs = expert.findViewById(R.id.myListView_my_comb);
		ListView media = expert.findViewById(R.id.myListView_my_recommend);
		waitFor(() -> combs.getAdapter() != null && media.getAdapter() != null);
		assertEquals("价值老张", text(expert, R.id.textView_personal_head_name));
		assertEquals("关注 0", text(expert, R.id.textView_personal_attention_count));
		assertEquals("粉丝 2", text(expert, R.id.textView_personal_fans_count));
		assertEquals("[1]", text(expert, R.id.recommend_comb_count));
		assertEquals("已关注", text(expert, R.id.attnetion_button));
		assertEquals("银行消费稳健组合", rowText(combs, 0, R.id.textView_name));
		assertEquals(2, media.getCount());
		assertEquals("价值老张", rowText(media, 1, R.id.media_name_textview));

		click(expert, R.id.textView_more_comb);
		RecommendCombActivity moreCombs = next(expert, RecommendCombActivity.class);
		ListView combList = moreCombs.findViewById(R.id.listView_personal_comb);
		waitFor(() -> combList.getAdapter() != null);
		pull(moreCombs.findViewById(R.id.layout_personal_comb), true);
		assertEquals(1, combList.getCount());

		click(expert, R.id.textView_more_media);
		RecommendMediaActivity moreMedia = next(expert, RecommendMediaActivity.class);
		ListView mediaList = moreMedia.findViewById(R.id.listView_recommend_more);
		waitFor(() -> mediaList.getAdapter() != null);
		pull(moreMedia.findViewById(R.id.layout_recommend_more), false);
		assertEquals(2, mediaList.getCount());
		assertEquals("白酒龙头的三季报前瞻", rowText(mediaList, 1, R.id.media_title_textview));
	}
}
