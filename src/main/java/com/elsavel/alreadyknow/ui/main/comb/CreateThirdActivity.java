/*
 * Edits a portfolio's name and description. Both fields are prefilled from intent extras, and the
 * complete button sends them, with the portfolio id from the intent, to the server. An empty name
 * or description stops the request with a toast; on success the screen goes back, otherwise the
 * server message is shown.
 */
package com.elsavel.alreadyknow.ui.main.comb;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.util.TokenUtils;

/**
 * 创建组合 ——> 编辑资料
 * 
 */
public class CreateThirdActivity extends BaseActivity implements View.OnClickListener{
	
	/*头部*/
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.textView_head_right)
	private TextView rightText;
	
	/*组合名称*/
	@ViewInject(R.id.editText_comb_name)
	private TextView nameText;
	/*组合思路*/
	@ViewInject(R.id.editText_comb_thinking)
	private TextView thinkText;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_create_third);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(R.string.complete));
		// Only combName and description prefill the fields; the id extra is read when the request
		// is built.
		nameText.setText(getIntent().getStringExtra("combName"));
		thinkText.setText(getIntent().getStringExtra("description"));
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}
	
	/*
	 * 编辑组合思路
	 */
	private void editPortfolioDesc()
	{
		//弹框
		showLoadingDialog();
		//构建请求参数
		String params = "";
		// Same envelope as the other portfolio requests: fields under "params", the token, and
		// empty device and phone fields.
		JSONObject parent = new JSONObject();
		JSONObject child = new JSONObject();
		try {
			child.put("id", getIntent().getStringExtra("id"));
			child.put("portfolioName", nameText.getText().toString());
			child.put("portfolioDesc", thinkText.getText().toString());
			parent.put("params", child);
			parent.put("deviceId", "");
			parent.put("mobileNum", "");
			parent.put("token", TokenUtils.getToken(CreateThirdActivity.this));
	
			params = parent.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tag 1299 is the only code the callback here handles; other codes are ignored.
		httpSingleRequest(
				"https://app.example/EarlySee-app/portfolio/editPortfolioDesc", true, params,
				CreateThirdActivity.this, 1299);
	}
	
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try{
			// A JSONException while parsing shows the generic data-error toast.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 1299:
				if(json.getBoolean("success")){
					showToast("修改成功");
					onBackPressed();
				}else showToast(json.getString("message"));
				break;
			}
		}catch(JSONException e){
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left://后退
			onBackPressed();
			break;
		case R.id.textView_head_right://完成
			// The name is checked before the description, and text is compared as typed, so input
			// of only spaces passes.
			if (nameText.getText().toString().equals(""))
				showToast("请输入组合名称");
			else if (thinkText.getText().toString().equals(""))
				showToast("请输入组合思路");
			else {
				// 编辑组合思路
				editPortfolioDesc();
				break;
			}
			break;
		default:
			break;
		}
	}
}
