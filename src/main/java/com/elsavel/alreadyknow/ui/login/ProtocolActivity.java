/*
 * Shows the protocol layout with a header titled from a string resource. The header's left area is
 * made visible and goes back through onBackPressed.
 */
package com.elsavel.alreadyknow.ui.login;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;

	@ViewInject(R.id.head_text)
	private TextView headText;

	@Override
	public void setView() {
		setContentView(R.layout.activity_protocol);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.register_protocol));
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the only handled id; the activity registers itself as a listener on the left
		// header view alone.
		case R.id.layout_head_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
