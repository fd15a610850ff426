/*
 * Shows four ranking pages of combinations in a swipeable pager, each with its own header title
 * and indicator image. setViewPagerAdapter fills the pager, and initPoints lists the four
 * indicators in the same order as the pages. setSelection keeps the pager, title and indicators in
 * step, whether the change comes from the intent's entrance index or from a swipe. initView calls
 * setSelection only after initPoints, because setSelection indexes that list.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.ui.main.comb.adapter.MyFragmentPagerAdapter;
import com.elsavel.alreadyknow.ui.main.comb.fragment.JustTransferFragment;
import com.elsavel.alreadyknow.ui.main.comb.fragment.NewReleaseFragment;
import com.elsavel.alreadyknow.ui.main.comb.fragment.PopularityListFragment;
import com.elsavel.alreadyknow.ui.main.comb.fragment.ProfitListFragment;

import java.util.ArrayList;

public class CombListActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;

	@ViewInject(R.id.head_text)
	private TextView headText;
	
	@ViewInject(R.id.viewpager_comb_list)
	private ViewPager mViewPager;
	
	// viewpager适配器
	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	
	@ViewInject(R.id.imageView_new_release)
	private ImageView newImage;
	
	@ViewInject(R.id.imageView_just_transfer)
	private ImageView justImage;
	
	@ViewInject(R.id.imageView_profit_list)
	private ImageView profitImage;
	
	@ViewInject(R.id.imageView_popularity_list)
	private ImageView popularImage;
	
	/**
	 * Index i here matches page i of the pager, so a single position selects both.
	 */
	private ArrayList<ImageView> mPoints;  // 存放小按钮的集合
	
	private String headTexts="";
	
	/**
	 * Lets setSelection unselect only the old indicator instead of clearing all four.
	 */
	private int previousSelectPosition=0;   //之前选中的按钮
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_comb_list);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		
		setViewPagerAdapter();
		initPoints();
		
		// The caller picks the starting page with the entrance extra, 0 when absent; valid values
		// are 0 to 3.
		setSelection(getIntent().getIntExtra("entrance", 0));
	}
	
	// 初始化小按钮
	public void initPoints() {
		mPoints = new ArrayList<ImageView>();
		mPoints.add(newImage);
		mPoints.add(justImage);
		mPoints.add(profitImage);
		mPoints.add(popularImage);
	}
	
	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
	}
	
	public void setViewPagerAdapter(){
		fragments=new ArrayList<Fragment>();
		NewReleaseFragment fragment1=new NewReleaseFragment();
		JustTransferFragment fragment2=new JustTransferFragment();
		ProfitListFragment fragment3=new ProfitListFragment();
		PopularityListFragment fragment4=new PopularityListFragment();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		
		// A limit of 3 keeps the other three pages alive beside the visible one, so all four
		// fragments stay created while switching.
		mViewPager.setOffscreenPageLimit(3);
		myFragmentPagerAdapter = new MyFragmentPagerAdapter( getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(myFragmentPagerAdapter);
		myFragmentPagerAdapter.setFragments(fragments);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {//切换了
				setSelection(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Moving to a different page makes the pager call onPageSelected, which re-enters here with
	 * the same position. The inner call finds that page already current, so the chain stops after
	 * one extra pass.
	 */
	public void setSelection(int position){
		switch (position) {
		case 0:
			mViewPager.setCurrentItem(0, true);
			headTexts=getResources().getString(R.string.main_comb_new_release);
			break;

		case 1:
			mViewPager.setCurrentItem(1, true);
			headTexts=getResources().getString(R.string.main_comb_just_warehouse);
			break;

		case 2:
			mViewPager.setCurrentItem(2, true);
			headTexts=getResources().getString(R.string.main_comb_profit);
			break;
			
		case 3:
			mViewPager.setCurrentItem(3, true);
			headTexts=getResources().getString(R.string.main_comb_popularity);
			break;

		// An unknown position leaves the pager and the previous title unchanged.
		default:
			break;
		}
		
		// Moving from page 1 to page 3 unselects indicator 1, selects indicator 3 and stores 3 as
		// the new previous position.
		mPoints.get(previousSelectPosition).setSelected(false);
		mPoints.get(position).setSelected(true);
		previousSelectPosition=position;
		
		headText.setText(headTexts);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		}

	}
	
}
