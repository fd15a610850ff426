/*
 * Runs a two-tab screen whose header buttons and two-page ViewPager stay in step. Header taps go
 * through setSelection, which restyles the tabs and moves the pager, while swipes reach
 * onPageSelected, which only restyles. mediaSelected and combSelected each fill one tab and turn
 * the other white with red text. The root view is inflated once and reused, and onDestroyView
 * detaches it from its old parent. The right header icon opens SearchActivity.
 */
package com.elsavel.alreadyknow.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseFragment;
import com.elsavel.alreadyknow.ui.main.choice.SearchActivity;
import com.elsavel.alreadyknow.ui.main.fragment.fragment.ChoiceCombFragment;
import com.elsavel.alreadyknow.ui.main.fragment.fragment.ChoiceMediaFragment;

public class ChoiceFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Cached by setView so later calls return the same inflated layout instead of inflating again.
	 */
	private View mRootView;
	// 选择
	@ViewInject(R.id.choice_head)
	private View choiceHead;
	@ViewInject(R.id.head_media)
	private TextView headMedia;
	@ViewInject(R.id.head_comb)
	private TextView headComb;
	// 右边
	@ViewInject(R.id.layout_head_right)
	private View rightView;
	@ViewInject(R.id.head_right_image)
	private ImageView rightImage;
	
	@ViewInject(R.id.head_text)
	private TextView headText;
	
	@ViewInject(R.id.choice_viewpager)
	private ViewPager mViewPager;

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container) 
	{
		if( null == mRootView )
			mRootView = inflater.inflate(R.layout.fragment_choice, container, false);
		return mRootView;
	}

	@Override
	public void initView() 
	{
		// Runs before the pager has an adapter, so here it mainly styles the media tab; the pager
		// is positioned again once the adapter is attached.
		setSelection(0);
		choiceHead.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.choice_search));
		
		setViewPagerAdapter();
		
	}

	@Override
	public void setListener() 
	{
		headMedia.setOnClickListener(this);
		headComb.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	public void setViewPagerAdapter()
	{
		// FragmentPagerAdapter calls getItem only when the page's fragment is not already held by
		// the fragment manager, so these constructors run on first display of each page.
		FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) 
		{
			@Override
			public int getCount() 
			{
				return 2;
			}
			
			@Override
			public Fragment getItem(int position) 
			{
				Fragment fragment = null;
				// getCount is 2, so only positions 0 and 1 are requested and the null default is
				// never returned.
				switch(position)   
				{      
					case 0:             
						fragment = new ChoiceMediaFragment();									
						fragment.setArguments(new Bundle());
						break;  
					case 1:             
						fragment = new ChoiceCombFragment();									
						fragment.setArguments(new Bundle());
						break;     
				}			
				return fragment;
			}
		};
		mViewPager.setAdapter(fragmentPagerAdapter);
		mViewPager.setCurrentItem(0, true);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) 
			{
				// Only restyles the header and does not call setCurrentItem, so a swipe does not
				// loop back into the pager.
				switch (position) 
				{
					case 0:
						mediaSelected();
						break;
					case 1:
						combSelected();
						break;
	
					default:
						break;
					}
				}
			
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
				{
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) 
				{
					
				}
			});
	}

	public void setSelection(int position)
	{
		switch (position) 
		{
			// Styling comes first, then the pager moves; if the page changes, onPageSelected
			// restyles again with the same result.
			case 0:
				mediaSelected();
				mViewPager.setCurrentItem(0, true);
				break;
			case 1:
				combSelected();
				mViewPager.setCurrentItem(1, true);
				break;
			default:
				break;
		}
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.layout_head_right:
				startActivity(new Intent(getActivity(), SearchActivity.class));
				break;
			case R.id.head_media:
				setSelection(0);
				break;
			case R.id.head_comb:
				setSelection(1);
				break;
	
			default:
				break;
		}
	}
	public void mediaSelected()
	{
		headMedia.setBackgroundDrawable(getResources().getDrawable(R.drawable.choice_head_left));
		headMedia.setTextColor(getResources().getColor(R.color.white));
		headComb.setBackgroundColor(getResources().getColor(R.color.white));
		headComb.setTextColor(getResources().getColor(R.color.red));
	}
	public void combSelected()
	{
		headMedia.setBackgroundColor(getResources().getColor(R.color.white));
		headMedia.setTextColor(getResources().getColor(R.color.red));
		headComb.setBackgroundDrawable(getResources().getDrawable(R.drawable.choice_head_right));
		headComb.setTextColor(getResources().getColor(R.color.white));
	}
	
	@Override
	public void onDestroyView() 
	{
	    super.onDestroyView();
	    // setView hands back the cached root, and a view that still has a parent cannot be added
	    // to a new container, so it is detached here.
	    ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
	    if (parentViewGroup != null) 
	    {
	        parentViewGroup.removeView(mRootView);
	    }
	}
	
}
