/*
 * Shows the account-binding screen: it sets the layout, makes the header back button visible,
 * titles the header from a string resource, and closes through onBackPressed when that button is
 * tapped.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.setting;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;

// 设置--账号绑定
public class AccountBindActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;

	@Override
	public void setView() {
		setContentView(R.layout.activity_setting_account_bind);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.setting_bind));
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
	}

	/**
	 * Only the header back view is registered as a listener here, so any other id falls to the
	 * default case and is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
