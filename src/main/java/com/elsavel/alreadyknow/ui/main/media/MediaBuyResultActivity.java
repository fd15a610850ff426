/*
 * Shows the confirmation screen after a purchase succeeds, with the same header text as the buy
 * screen. The back arrow and the look-detail button both call onBackPressed. MediaBuyActivity
 * finishes itself when it opens this screen, so going back returns to the screen that was below
 * the buy screen.
 */
package com.elsavel.alreadyknow.ui.main.media;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;

public class MediaBuyResultActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.button_media_buy_look_detail)
	private Button detailButton;

	@Override
	public void setView() {
		setContentView(R.layout.activity_media_buy_result);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.main_media_buy));

	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		detailButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		// The detail button does the same as the back arrow and just leaves this screen.
		case R.id.button_media_buy_look_detail:
			onBackPressed();
			break;
		}
	}
}
