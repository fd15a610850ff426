/*
 * Runs a first-launch guide that pages four drawables in a ViewPager, with a row of dots that
 * marks the current page. initView fills the image list, then initViewPagerData adds one dot per
 * image before calling setViewPagerAdapter, which enables the dot at previousSelectPosition and so
 * needs the dots to exist first. The page listener moves the enabled state between dots. It also
 * uses ViewPager's right edge-glow object, read by reflection, to open the login screen and finish
 * when the user drags past the last page.
 */
package com.elsavel.alreadyknow.ui.welcome;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.welcome.adapter.GuideAdaper;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{

	//引导界面记录当前所在页码
	private int previousSelectPosition = 0;
	
	/**
	 * Filled by the xUtils view injection from the layout id, so it is null until that injection
	 * has run.
	 */
	@ViewInject(R.id.guide_viewpager)
	private ViewPager mViewPager;
	private GuideAdaper mGuideAdaper;
	
	//引导页图片
	List<Drawable> mImageList;
	@ViewInject(R.id.layout_points)
	private LinearLayout mPointView;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_guide);		
	}

	@Override
	public void initView() {
		//滑动的条数
		mImageList = new ArrayList<Drawable>();

		Drawable drawable1 =getResources().getDrawable(R.drawable.guide_1);
		Drawable drawable2 =getResources().getDrawable(R.drawable.guide_2);
		Drawable drawable3 =getResources().getDrawable(R.drawable.guide_3);
		Drawable drawable4 =getResources().getDrawable(R.drawable.guide_4);
		
		mImageList.add(drawable1);
		mImageList.add(drawable2);
		mImageList.add(drawable3);
		mImageList.add(drawable4);
		
		initViewPagerData();
	}

	@Override
	public void setListener() {
	}
	
	/**
	 * viewpager开始加载页面
	 */
	public void initViewPagerData() {
		// Adds one dot per image, 25 by 25 pixels with a 25-pixel left gap. All dots start
		// disabled, and the selected page is shown only by toggling enabled.
		for (int i = 0; i < mImageList.size(); i++) {
			// 循环加入描述,小点
			View view = new View(GuideActivity.this);
			view.setBackgroundResource(R.drawable.point_guide_background);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(25, 25);
			lp.leftMargin = 25;
			view.setLayoutParams(lp);
			view.setEnabled(false);
			mPointView.addView(view);
		}
		// The loop above has already read mImageList, so the size check is what matters: with no
		// images, no adapter is set up.
		if (mImageList != null && mImageList.size() > 0) {
			setViewPagerAdapter();
		}
	}
	
	EdgeEffectCompat leftEdge = null;
	EdgeEffectCompat rightEdge = null;

	public void setViewPagerAdapter()
	{
		// getDeclaredField throws if the ViewPager class has no such field. The exception is only
		// printed and both edges stay null, so paging still works but dragging past the end no
		// longer opens login.
		try {
			// 由于ViewPager无左右拖动弹回时间监听，这里通过反射获取leftEdge/rightEdge对象
			Field leftEdgeField = mViewPager.getClass().getDeclaredField(
					"mLeftEdge");
			Field rightEdgeField = mViewPager.getClass().getDeclaredField(
					"mRightEdge");

			if (leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);

				leftEdge = (EdgeEffectCompat) leftEdgeField.get(mViewPager);
				rightEdge = (EdgeEffectCompat) rightEdgeField.get(mViewPager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Creates the adapter and listener only on the first call; a repeated call just refreshes
		// the existing adapter.
		if (mGuideAdaper == null) {
			mGuideAdaper = new GuideAdaper(this,mImageList);
			mViewPager.setAdapter(mGuideAdaper);
			// 设定页面改变监听器
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
							// Disables the previous dot before enabling the new one, so one dot is
							// enabled at a time. The modulo keeps the index inside the dot count,
							// e.g. position 5 with four images maps to dot 1.
							mPointView
									.getChildAt(previousSelectPosition)
									.setEnabled(false);
							mPointView.getChildAt(position%mImageList.size()).setEnabled(true);
							previousSelectPosition = position%mImageList.size();
							Log.e("position", position + "");
						}
							
						// 在最后一页继续向右拖动时进入登录页
						public void onPageScrollStateChanged(int state) {
							// rightEdge is unfinished while the right edge glow is active, which
							// happens when dragging past the last page. A scroll state change in
							// that moment starts LoginActivity and closes the guide.
							if (rightEdge != null && !rightEdge.isFinished()){
								startActivity(new Intent(GuideActivity.this, LoginActivity.class));
								GuideActivity.this.finish();
							}

						}
					});
		} else {
			mGuideAdaper.notifyDataSetChanged();
		}

		// Marks the first dot at start, because the listener is attached after the adapter and has
		// not reported any page yet.
		mPointView.getChildAt(previousSelectPosition).setEnabled(true);
	}
}
