/*
 * Runs the screen for buying one media article with coins. initView reads the article from the
 * "bean" intent extra and shows its title and price. Every onResume asks the server for the user's
 * details (tag 36), and the reply fills in the balance and enables the buy button only when the
 * balance covers the price. Tapping buy opens a confirm dialog, and only confirming sends the
 * purchase (tag 71). A successful purchase opens MediaBuyResultActivity and closes this screen.
 * Both requests use the same JSON envelope: params, empty deviceId and mobileNum, and the stored
 * token.
 */
package com.elsavel.alreadyknow.ui.main.media;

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
import com.elsavel.alreadyknow.bean.media.MediaBean;
import com.elsavel.alreadyknow.ui.main.home.mine.account.PersonalRechargeActivity;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.TokenUtils;

public class MediaBuyActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.layout_head_left)
	private View						leftView;
	@ViewInject(R.id.head_text)
	private TextView					headText;
	@ViewInject(R.id.textView_media_buy_title)
	private TextView					titleText;
	@ViewInject(R.id.textView_media_buy_need)
	private TextView					needText;
	@ViewInject(R.id.textView_media_buy_use_account)
	private TextView					accountText;
	@ViewInject(R.id.textView_media_buy_use_crash)
	private TextView					crashText;
	@ViewInject(R.id.textView_media_buy_recharge)
	private TextView					rechargeText;
	@ViewInject(R.id.button_media_buy)
	private Button						buyButton;

	/**
	 * Set once in initView from the intent extra. The purchase request uses its id, the confirm
	 * dialog uses its title, and the balance check uses its price.
	 */
	private MediaBean					mMediaBean;
	private PersonBean					personBean;
	/**
	 * Price parsed once for the confirm dialog text. The balance check in the tag 36 branch parses
	 * the price string again itself.
	 */
	private int mPrice =0;

	@Override
	public void setView()
	{
		setContentView(R.layout.activity_media_buy);
	}

	@Override
	public void initView()
	{
		mMediaBean = (MediaBean) getIntent().getSerializableExtra("bean");
		// The price string must hold a plain integer, for example "30", which gives 30.
		mPrice = Integer.parseInt(mMediaBean.getPrice());
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.main_media_buy));
		titleText.setText(mMediaBean.getTitle());
		needText.setText("购买所需：" + mMediaBean.getPrice() + "上证币");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Running on every resume means the balance is fetched again after returning from the
		// recharge screen, so the button state follows the new balance.
		detail();
	}
	@Override
	public void setListener()
	{
		leftView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		rechargeText.setOnClickListener(this);
	}

	/**
	 * 个人资料
	 */
	private void detail()
	{
		showLoadingDialog();
		String params = "";
		JSONObject parentJson = new JSONObject();
		JSONObject object = new JSONObject();
		try
		{
			object.put("userId", TokenUtils.getUserId(this));
			parentJson.put("params", object);
			parentJson.put("deviceId", "");
			parentJson.put("mobileNum", "");
			parentJson.put("token", TokenUtils.getToken(this));
			params = parentJson.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The trailing 36 is the request tag that onHttpReqConnSuccess switches on to choose the
		// user-detail branch.
		httpSingleRequest("https://api.example/EarlySee-app/user/detail", true, params, this, 36);
	}
	
	/**
	 * 自媒体购买
	 */
	private void mediaBuy(){
		showLoadingDialog();
		String params = "";
		JSONObject parentJson = new JSONObject();
		JSONObject object = new JSONObject();
		try{
			// The item is identified by the article id together with the fixed type "MEDIAINFO".
			object.put("itemId", mMediaBean.getId());
			object.put("type", "MEDIAINFO");
			parentJson.put("params", object);
			parentJson.put("deviceId", "");
			parentJson.put("mobileNum", "");
			parentJson.put("token", TokenUtils.getToken(MediaBuyActivity.this));
			params = parentJson.toString();
		}catch (JSONException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Tag 71 sends the reply to the purchase branch, which leaves this screen.
		httpSingleRequest("https://api.example/EarlySee-app/product/buy", true, params, this, 71);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] bs, int requestType)
	{
		super.onHttpReqConnSuccess(bs, requestType);
		try
		{

			JSONObject json = JSONObject.parseObject(new String(bs));
			// The data object is read only when success is true. Otherwise the server's message is
			// shown and neither branch runs.
			boolean isSuccess = json.getBoolean("success");
			if (isSuccess)
			{
				JSONObject dataJson = json.getJSONObject("data");
				switch (requestType)
				{
				case 36:
					personBean = new Gson().fromJson(dataJson.toString(), PersonBean.class);
					if (personBean != null)
					{
						// The account field shows the raw balance. The cash line divides it by
						// 100.0, so a balance of 250 reads as 2.5 yuan.
						accountText.setText(new StringBuilder(String.valueOf(personBean.getBalanceSum())).toString());
						crashText.setText("现金：" + personBean.getBalanceSum()/ 100.0 + "元");
					}
					// The button is enabled only when the balance is at least the price. A balance
					// of 20 against "30" disables it, and 30 against "30" enables it.
					if (personBean.getBalanceSum() < Integer.parseInt(mMediaBean.getPrice()))
					{
						buyButton.setEnabled(false);
					}
					else
					{
						buyButton.setEnabled(true);
					}
					break;
				case 71:
					Intent mIntent = new  Intent(MediaBuyActivity.this,MediaBuyResultActivity.class);
					startActivity(mIntent);
					// Finishing here means that going back from the result screen skips this
					// purchase screen.
					finish();
					break;
				}
			}
			else
			{
				showToast(json.getString("message"));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.textView_media_buy_recharge:
			startActivity(new Intent(MediaBuyActivity.this, PersonalRechargeActivity.class));
			break;
		case R.id.button_media_buy:
			// The purchase request is sent only from the dialog's confirm action. Tapping the
			// button by itself only shows the dialog.
			DialogUtils.doubleDialogAndTitle(MediaBuyActivity.this, "您确定购买自媒?", "您以"+mPrice+"上证币的价格购买自媒体文章("+mMediaBean.getTitle()+")", "购买", new View.OnClickListener(){

				@Override
				public void onClick(View view)
				{
					mediaBuy();
				}
				
			});
			break;
		}
	}
}
