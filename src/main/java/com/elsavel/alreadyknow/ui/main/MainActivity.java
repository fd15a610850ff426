/*
 * Hosts a bottom bar of five tabs, each mapped to an index 0 to 4. setTabSelection resets all five
 * icon and label pairs to unselected, highlights the chosen one and replaces the content of
 * main_content with that tab's fragment. Fragments are created on first selection and kept in
 * fields, so later visits reuse the same instance. initView opens tab 0, and the back key is
 * passed to ExitUtils.
 */
package com.elsavel.alreadyknow.ui.main;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.ui.main.fragment.ChoiceFragment;
import com.elsavel.alreadyknow.ui.main.fragment.CombFragment;
import com.elsavel.alreadyknow.ui.main.fragment.HomeFragment;
import com.elsavel.alreadyknow.ui.main.fragment.LiveFragment;
import com.elsavel.alreadyknow.ui.main.fragment.MediaFragment;
import com.elsavel.alreadyknow.util.ExitUtils;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.main_home_layout)
	private View homeView;
	@ViewInject(R.id.main_home_image)
	private ImageView homeImage;
	@ViewInject(R.id.main_home_text)
	private TextView homeText;
	@ViewInject(R.id.main_live_layout)
	private View liveView;
	@ViewInject(R.id.main_live_image)
	private ImageView liveImage;
	@ViewInject(R.id.main_live_text)
	private TextView liveText;
	@ViewInject(R.id.main_media_layout)
	private View mediaView;
	@ViewInject(R.id.main_media_image)
	private ImageView mediaImage;
	@ViewInject(R.id.main_media_text)
	private TextView mediaText;
	@ViewInject(R.id.main_combination_layout)
	private View combView;
	@ViewInject(R.id.main_comb_image)
	private ImageView combImage;
	@ViewInject(R.id.main_combination_text)
	private TextView combText;
	@ViewInject(R.id.main_choice_layout)
	private View choiceView;
	@ViewInject(R.id.main_choice_image)
	private ImageView choiceImage;
	@ViewInject(R.id.main_choice_text)
	private TextView choiceText;
	@ViewInject(R.id.main_content)
	private FrameLayout mFrameLayout;
	/**
	 * Each fragment field stays null until its tab is first chosen, then holds the one instance
	 * that replace reuses.
	 */
	private HomeFragment homeFragment;
	private LiveFragment liveFragment;
	private MediaFragment mediaFragment;
	private CombFragment combFragment;
	private ChoiceFragment choiceFragment;

	/**
	 * 设置布局
	 */
	@Override
	public void setView() {
		setContentView(R.layout.activity_main);
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		// setTabSelection reads the injected icon and text views, so they must be bound before
		// this runs.
		setTabSelection(0);
	}

	/**
	 * 设置点击监听
	 */
	@Override
	public void setListener() {
		homeView.setOnClickListener(this);
		liveView.setOnClickListener(this);
		mediaView.setOnClickListener(this);
		combView.setOnClickListener(this);
		choiceView.setOnClickListener(this);
	}

	/**
	 * 点击底部的Tab页
	 */
	private void setTabSelection(int index) {
		// Resetting every tab first leaves only the one set below highlighted, whichever tab was
		// selected before.
		clearSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// An index outside 0 to 4 matches no case, leaving every tab unselected and committing an
		// empty transaction.
		switch (index) {
		case 0:
			homeImage.setImageResource(R.drawable.main_home_selected);
			homeText.setTextColor(getResources().getColor(
					R.color.main_bottom_text_selected));
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			// replace removes whatever fragment is in main_content and adds this one; e.g. moving
			// from tab 1 to tab 0 swaps liveFragment out for the kept homeFragment.
			transaction.replace(R.id.main_content, homeFragment);
			break;
		case 1:
			liveImage.setImageResource(R.drawable.main_live_selected);
			liveText.setTextColor(getResources().getColor(
					R.color.main_bottom_text_selected));
			if (liveFragment == null) {
				liveFragment = new LiveFragment();
			}
			transaction.replace(R.id.main_content, liveFragment);
			break;
		case 2:
			mediaImage.setImageResource(R.drawable.main_media_selected);
			mediaText.setTextColor(getResources().getColor(
					R.color.main_bottom_text_selected));
			if (mediaFragment == null) {
				mediaFragment = new MediaFragment();
			}
			transaction.replace(R.id.main_content, mediaFragment);
			break;
		case 3:
			combImage.setImageResource(R.drawable.main_comb_selected);
			combText.setTextColor(getResources().getColor(
					R.color.main_bottom_text_selected));
			if (combFragment == null) {
				combFragment = new CombFragment();
			}
			transaction.replace(R.id.main_content, combFragment);
			break;
		case 4:
			choiceImage.setImageResource(R.drawable.main_choice_selected);
			choiceText.setTextColor(getResources().getColor(
					R.color.main_bottom_text_selected));
			if (choiceFragment == null) {
				choiceFragment = new ChoiceFragment();
			}
			transaction.replace(R.id.main_content, choiceFragment);
			break;
		}
		// commit schedules the swap on the main thread rather than running it at once.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态
	 */
	private void clearSelection() {
		// Sets all five icons and label colors to their unselected look so that setTabSelection
		// can highlight just one.
		homeImage.setImageResource(R.drawable.main_home_unselected);
		homeText.setTextColor(getResources().getColor(
				R.color.main_bottom_text_unselected));
		liveImage.setImageResource(R.drawable.main_live_unselected);
		liveText.setTextColor(getResources().getColor(
				R.color.main_bottom_text_unselected));
		mediaImage.setImageResource(R.drawable.main_media_unselected);
		mediaText.setTextColor(getResources().getColor(
				R.color.main_bottom_text_unselected));
		combImage.setImageResource(R.drawable.main_comb_unselected);
		combText.setTextColor(getResources().getColor(
				R.color.main_bottom_text_unselected));
		choiceImage.setImageResource(R.drawable.main_choice_unselected);
		choiceText.setTextColor(getResources().getColor(
				R.color.main_bottom_text_unselected));
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each layout id maps to a fixed index, matching the case order in setTabSelection.
		switch (v.getId()) {
		// 不同的点击事件设置不同的Tab
		case R.id.main_home_layout:
			setTabSelection(0);
			break;
		case R.id.main_live_layout:
			setTabSelection(1);
			break;
		case R.id.main_media_layout:
			setTabSelection(2);
			break;
		case R.id.main_combination_layout:
			setTabSelection(3);
			break;
		case R.id.main_choice_layout:
			setTabSelection(4);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behavior: ExitUtils gets this activity, EXIT_TYPE_DIALOG and a
		// null third argument, and decides how the app exits.
		ExitUtils.exitApplication(this, ExitUtils.ExitType.EXIT_TYPE_DIALOG, null);
	}
}
