/*
 * Supplies pages of hot-topic titles to a pager, one full-size TextView per page, and opens the
 * detail screen for the tapped topic. The count is Integer.MAX_VALUE and every page position is
 * folded into the list with a modulo, so the titles repeat without end.
 */
package com.elsavel.alreadyknow.ui.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.deail.DetailAcivity;
import com.elsavel.alreadyknow.widget.viewpager.PagerAdapter;

import java.util.List;

public class HomeVerticalViewPagerAdapter extends PagerAdapter{
	
	private Context mContext;
	private List<MediaBean> hotTopicList;

	public HomeVerticalViewPagerAdapter(Context context,List<MediaBean> list){
		this.mContext = context;
		this.hotTopicList = list;
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so a match is simple
		// identity.
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		TextView textView = new TextView(mContext);
		// With 3 titles, position 7 gives 7 % 3 = 1, the second title. An empty list makes the
		// modulo throw ArithmeticException.
		textView.setText(hotTopicList.get(position%hotTopicList.size()).getTitle());
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("mPosition", (position%hotTopicList.size())+"");
				MediaBean hotTopicBean = hotTopicList.get(position%hotTopicList.size());
				Intent intent = new Intent(mContext,DetailAcivity.class);
				// DetailAcivity gets the extra "TAG" set to "MEDIAINFO", along with the chosen
				// MediaBean under "bean".
				intent.putExtra("TAG", "MEDIAINFO");
				intent.putExtra("bean", hotTopicBean);
				mContext.startActivity(intent);
			}
		});
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		view.addView(textView, param);
		return textView;
	}
	
	

}
