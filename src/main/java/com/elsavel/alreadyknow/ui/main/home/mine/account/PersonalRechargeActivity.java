/*
 * Lets the user pick one of four preset yuan amounts, shows the matching coin total and posts a
 * recharge request carrying the session token. initView builds the view array that setAmount and
 * setListener walk, so it must run before setListener, and it selects the first amount on start. A
 * tap on the recharge button must pass the permission check before recharge sends the POST. The
 * reply comes back through onHttpReqConnSuccess, tagged with the request code.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.KnowContants.Interfaces;
import com.elsavel.alreadyknow.KnowContants.InterfacesCode;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.TokenUtils;

/**
 * 充值：100上证币 = 1元
 */
public class PersonalRechargeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_head_right)
	private TextView recordText;
	@ViewInject(R.id.textView_recharge_10)
	private TextView text10;
	@ViewInject(R.id.textView_recharge_50)
	private TextView text50;
	@ViewInject(R.id.textView_recharge_100)
	private TextView text100;
	@ViewInject(R.id.textView_recharge_500)
	private TextView text500;
	@ViewInject(R.id.textView_recharge_money)
	private TextView moneyText;
	@ViewInject(R.id.button_recharge)
	private Button rechargeButton;

	/** 可选金额（元） */
	private int[] mAmounts = { 10, 50, 100, 500 };
	/**
	 * Views in the same order as mAmounts, so view i stands for mAmounts[i]; the array is built in
	 * initView.
	 */
	private TextView[] mAmountTexts;
	/**
	 * Yuan amount of the current selection; this, not the coin figure, goes into the request.
	 */
	private int mRmb;

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_recharge);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.personal_acount_recharge));
		mAmountTexts = new TextView[] { text10, text50, text100, text500 };
		setAmount(0);
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		recordText.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		for (TextView amountText : mAmountTexts) {
			amountText.setOnClickListener(this);
		}
	}

	/** 选中第index个金额 */
	private void setAmount(int index) {
		// Marks only the tapped view as selected, so exactly one amount looks chosen; e.g. index 2
		// gives mRmb 100 and the label 10000上证币.
		for (int i = 0; i < mAmountTexts.length; i++) {
			mAmountTexts[i].setSelected(i == index);
		}
		mRmb = mAmounts[index];
		moneyText.setText(mRmb * 100 + "上证币");
	}

	private void recharge() {
		showLoadingDialog();
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		child.put("rmb", mRmb);
		parent.put("params", child);
		parent.put("deviceId", "");
		parent.put("mobileNum", "");
		parent.put("token", TokenUtils.getToken(this));
		// The body is {"params":{"rmb":N}, "deviceId", "mobileNum", "token"}; the request code
		// lets the callback tell this reply apart.
		httpSingleRequest(Interfaces.url_recharge, true, parent.toString(), this, InterfacesCode.HTTP_POST_RECHARGE);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			// A false success flag shows the server's message for any request; only a successful
			// recharge reply shows a toast and closes the screen.
			if (json.getBoolean("success")) {
				switch (what) {
				case InterfacesCode.HTTP_POST_RECHARGE:
					showToast("充值成功");
					onBackPressed();
					break;
				default:
					break;
				}
			} else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			// A reply body that cannot be parsed ends up here and shows the generic data-error
			// toast.
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.textView_head_right:
			startActivity(new Intent(this, ReChargeRecordActivity.class));
			break;
		case R.id.button_recharge:
			if (AuthorityUtils.OperatAuthority(this)) {
				recharge();
			}
			break;
		default:
			// Any other id is matched by identity against the amount views.
			for (int i = 0; i < mAmountTexts.length; i++) {
				if (v == mAmountTexts[i]) {
					setAmount(i);
				}
			}
			break;
		}
	}
}
