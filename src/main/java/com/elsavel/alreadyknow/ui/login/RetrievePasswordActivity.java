/*
 * Lets the user reset a password with a phone number, an SMS verification code and a repeated new
 * password, using two server calls. Tapping the code text checks the phone format and, after a
 * confirmation dialog, posts the number to ask for a code. The submit button checks the fields in
 * order and posts phone, code and new password. Both requests wrap their fields under "params" in
 * a JSON envelope and pass 20 or 21, which onHttpReqConnSuccess switches on to tell the replies
 * apart. mPhone is refreshed from the phone field on every click and read by both request
 * builders.
 */
package com.elsavel.alreadyknow.ui.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.PhoneUtils;
import com.elsavel.alreadyknow.util.TokenUtils;

/**
 * 忘记/重置密码
 */
public class RetrievePasswordActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.editText_phone_value)
	private EditText phoneEdit;
	@ViewInject(R.id.editText_new_pwd_value)
	private EditText newPwdEdit;
	@ViewInject(R.id.editText_again_pwd_value)
	private EditText againPwdEdit;
	@ViewInject(R.id.textView_phone_code)
	private TextView codeText;
	@ViewInject(R.id.editText_code_value)
	private EditText codeEdit;
	@ViewInject(R.id.button_retrieve_password)
	private Button retrieveButton;
	/**
	 * Starts empty and is overwritten at the top of every onClick, so both request builders send
	 * the number as it stood at the last handled click.
	 */
	private String mPhone = "";

	/**
	 * 设置布局
	 */
	@Override
	public void setView() {
		setContentView(R.layout.activity_retrieve_password);
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.retrieve_password));
	}

	/**
	 * 设置点击监听
	 */
	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		codeText.setOnClickListener(this);
		retrieveButton.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		String params = "";
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("phone", mPhone);
			json.put("params", data);
			// deviceId, mobileNum and token go out empty for this call.
			json.put("deviceId", "");
			json.put("mobileNum", "");
			json.put("token", "");
			// If a put throws, params keeps its empty value and the request below is still sent
			// with it.
			params = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "https://app.server.example/EarlySee-app/user/getVerifyCode";
		// Code 20 comes back as what in onHttpReqConnSuccess and selects the send-code branch
		// there.
		httpSingleRequest(url, true, params, this, 20);
	}

	/**
	 * 找回密码
	 */
	private void findPassword() {
		String params = "";
		JSONObject json = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("password", newPwdEdit.getText().toString());
			data.put("phone", mPhone);
			data.put("verifyCode", codeEdit.getText().toString());
			json.put("params", data);
			json.put("deviceId", "");
			json.put("mobileNum", "");
			// Unlike the code request, this one carries the token returned by TokenUtils.
			json.put("token", TokenUtils.getToken(this));
			params = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "https://app.server.example/EarlySee-app/user/findPassword";
		// Code 21 selects the reset branch in onHttpReqConnSuccess.
		httpSingleRequest(url, true, params, this, 21);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// new String(byte[]) decodes the reply with the platform default charset before
			// parsing.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 20:
				// A failed code request shows nothing; only success gets a toast.
				if (json.getBoolean("success")) {
					showToast("发送成功");
				}
				break;
			case 21:
				if (json.getBoolean("success")) {
					// The dialog's single button leaves this screen through onBackPressed.
					DialogUtils.singleDialog(this, "密码修改成功\n请重新登录",
							new OnClickListener() {

								@Override
								public void onClick(View view) {
									RetrievePasswordActivity.this
											.onBackPressed();
								}
							});
				} else {
					// On failure the server's own "message" text is shown as is.
					showToast(json.getString("message"));
				}
				break;
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed is logged and reported with the generic data-error
			// string.
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		mPhone = phoneEdit.getText().toString();
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		case R.id.textView_phone_code:
			// Only the send-code tap checks the number's format; the submit path only checks that
			// it is non-empty.
			if (!PhoneUtils.isMobileNO(mPhone)) {
				showToast("请输入正确手机号");
				return;
			}
			// The +86 prefix appears only in the dialog text; mPhone is sent without it.
			DialogUtils.doubleDialog(this, "短信验证码发送至\n+86 " + mPhone, "发送",
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							getVerifyCode();
						}
					});
			break;
		case R.id.button_retrieve_password:
			// The checks run in this order and the first one that fails shows its toast and stops;
			// e.g. phone and code filled with password "abc12" stops at the length check, before
			// the match check.
			if (mPhone.equals("")) {
				showToast("请输入手机号");
				return;
			} else if (codeEdit.getText().toString().equals("")) {
				showToast("请输入验证码");
				return;
			} else if (newPwdEdit.getText().toString().length() < 6) {
				showToast("请输入不少于6位数的密码");
				return;
			} else if (newPwdEdit.getText().toString().equals("")) {
				showToast("请输入新密码");
				return;
			} else if (againPwdEdit.getText().toString().equals("")) {
				showToast("请输入确认密码");
				return;
			} else if (!newPwdEdit.getText().toString()
					.equals(againPwdEdit.getText().toString())) {
				showToast("两次密码输入不一致");
				return;
			}
			findPassword();
			break;
		}
	}
}
