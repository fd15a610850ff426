/*
 * Feeds a repeating advertisement banner to a ViewPager: each page is an ImageView filled by the
 * image loader, and a tap opens AdvertisementActivity with that ad's link. Pages are added in
 * instantiateItem and removed in destroyItem, with the view itself serving as the page key.
 */
package com.elsavel.alreadyknow.ui.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsavel.alreadyknow.bean.home.AdvertisementBean;
import com.elsavel.alreadyknow.ui.main.home.AdvertisementActivity;
import com.elsavel.alreadyknow.util.ToolImages;

import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter{
	
	private Context mContext;
	private List<AdvertisementBean> advertiseList;
	private List<AdvertisementBean> advertisementList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public HomeViewPagerAdapter(Context context,List<AdvertisementBean> advertiseList,List<AdvertisementBean> advertisementList){
		this.mContext = context;
		this.advertiseList = advertiseList;
		this.advertisementList = advertisementList;
	}

	@Override
	public int getCount() {
		// Reports Integer.MAX_VALUE pages so the banner can keep scrolling; instantiateItem wraps
		// each position back into range.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(View view, final int position) {
		// The wrap uses the size of advertiseList, while URL and link are both read from
		// advertisementList at that index. With 4 entries, position 9 gives 1.
		final int mPosition = position%advertiseList.size();
		ImageView imageView = new ImageView(mContext);
		// The URL kept in the tag is what displayImage receives below, as a string.
		imageView.setTag(advertisementList.get(mPosition).getUrl());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AdvertisementActivity.class);
				intent.putExtra("adLinks", advertisementList.get(mPosition).getAdLinks());
				mContext.startActivity(intent);
			}
		});
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imageLoader.displayImage(imageView.getTag()+"", imageView, ToolImages.getOptionsViewpager());
		((ViewGroup) view).addView(imageView,param);
		return imageView;
	}

}
