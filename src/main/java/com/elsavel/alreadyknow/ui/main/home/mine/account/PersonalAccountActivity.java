/*
 * Shows the user's balance and leads to the record, detail and recharge screens. initView first
 * fills the balance from the int extra balanceSum of the starting Intent, or 0 if it is absent.
 * onResume then calls detail() on every resume, and its reply, tagged 36, overwrites the balance
 * with the value parsed into a PersonBean. Clicks go back or start ConsumerRecordActivity,
 * AccountDetailActivity or PersonalRechargeActivity.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.home.person.PersonBean;
import com.elsavel.alreadyknow.util.TokenUtils;

/**
 * 我的账户
 */
public class PersonalAccountActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_balanceSum)
	private TextView balanceText;
	@ViewInject(R.id.button_recharge)
	private Button rechargeButton;
	@ViewInject(R.id.layout_account_record)
	private View recordView;
	@ViewInject(R.id.layout_account_detail)
	private View detailView;
	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_account);
	}
	@Override
	public void initView() {

		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.personal_my_acount));
		
		// This value is shown until the detail reply arrives, and an Intent without the extra
		// shows 0.
		balanceText.setText(String.valueOf(getIntent().getIntExtra("balanceSum", 0)));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the screen, for example after a started screen closes, so the
		// balance is fetched again every time.
		detail();
	}
	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		recordView.setOnClickListener(this);
		detailView.setOnClickListener(this);
	}
	
	private void detail(){
		String params = "";
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			// The stored user id goes under params and the token at the top level of the request
			// body.
			child.put("userId", TokenUtils.getUserId(this));
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum","");
			parent.put("token",TokenUtils.getToken(this));
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		String url = "https://app.stocknews.example/EarlySee-app/user/detail";
		httpSingleRequest(url, true, params, this,
				36);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			// The success flag is checked before the request tag, so any failed reply shows the
			// server's message whatever request it answered.
			if (json.getBoolean("success")) {
				
				JSONObject data = json.getJSONObject("data");
				switch (what) {
				case 36:
					// The data object is turned into JSON text and read into a PersonBean with
					// Gson, and only its balance is used.
					PersonBean personBean = new Gson().fromJson(data.toString(),PersonBean.class);
					if (personBean != null) {
						//个人详情
						balanceText.setText(String.valueOf(personBean.getBalanceSum()));
					}
					break;
				default:
					break;
				}
			}
			else {
				showToast(json.getString("message"));
			}
		} catch (JSONException e) {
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
		case R.id.layout_account_record:
			startActivity(new Intent(PersonalAccountActivity.this, ConsumerRecordActivity.class));
			break;
		case R.id.layout_account_detail:
			startActivity(new Intent(PersonalAccountActivity.this, AccountDetailActivity.class));
			break;
		case R.id.button_recharge:
			startActivity(new Intent(PersonalAccountActivity.this, PersonalRechargeActivity.class));
			break;
		
		default:
			break;
		}
	}
	
}
