/*
 * First step of creating a combination: collects a name, label and description and passes them to
 * CreateSecondActivity, and will not continue without a name. A static instance field points at
 * this page from initView until onDestroy.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.widget.view.RoundView;

public class CreateFirstActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the page set up most recently; it is null before any initView runs and after that page
	 * is destroyed.
	 */
	public static CreateFirstActivity  instance = null;
	
	@ViewInject(R.id.layout_head_left)
	private View leftView;

	@ViewInject(R.id.head_text)
	private TextView headText;
	
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;
	
	@ViewInject(R.id.editText_comb_name)
	private EditText nameEdit;
	
	@ViewInject(R.id.editText_comb_label)
	private EditText labelEdit;
	
	@ViewInject(R.id.editText_comb_thinking)
	private EditText descriptionEdit;
	
	@ViewInject(R.id.roundView)
	private RoundView mRoundView;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_create_first);
	}
	
	@Override
	public void initView() {
		instance = this;
		
		leftView.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		
		headText.setText(getResources().getString(R.string.main_comb_create_comb));
		rightText.setText(getResources().getString(R.string.main_comb_next));
		mRoundView.setMiddleText(getResources().getString(R.string.main_comb_create_first));
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
			
		case R.id.textView_head_right:
			String name=nameEdit.getText().toString();  //用户输入的组合名称
			String flag=labelEdit.getText().toString();   //用户输入的组合标签
			String description=descriptionEdit.getText().toString();  //用户输入的组合描述
			
			// Only the name is required; an empty label or description is passed on as an empty
			// string.
			if(name.equals("")){
				showToast("请输入组合名称");
				return;
			}
			
			// The label is passed under the key "flag", not "label".
			startActivity(new Intent(this, CreateSecondActivity.class)
				.putExtra("name", name)
				.putExtra("flag", flag)
				.putExtra("description", description));
			break;
		}
	}
	
	/**
	 * The identity check matters when a newer page has already replaced instance: destroying the
	 * older page must not clear the newer reference.
	 */
	@Override
	protected void onDestroy() {
		// 关闭后不再持有本页
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

}
