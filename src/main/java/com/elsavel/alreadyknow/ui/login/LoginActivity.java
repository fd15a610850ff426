/*
 * Runs one screen in two modes: login (mStatus 0) and register (mStatus 1). initLogin and
 * initRegister reuse the same widgets, swapping labels, hints, visibility and the underline
 * drawable. onClick reads the phone and second input field into mPhone and mCode, then either
 * switches mode, asks for a verification code, opens another screen, or builds a JSON request.
 * Each request carries a code (17 visitor, 18 login, 20 verification code), and
 * onHttpReqConnSuccess uses that code to pick the reply handling. Replies to 17 and 18 save a
 * token and open MainActivity.
 */
package com.elsavel.alreadyknow.ui.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.bean.home.person.PersonBean;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.util.DialogUtils;
import com.elsavel.alreadyknow.util.PhoneUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;
import com.elsavel.alreadyknow.util.sharedpreferences.PersonSP;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.textView_login)
	private TextView loginText;
	@ViewInject(R.id.textView_register)
	private TextView registerText;
	@ViewInject(R.id.textView_phone_code)
	private TextView codeText;
	@ViewInject(R.id.textView_agreement)
	private TextView agreementText;
	@ViewInject(R.id.textView_isChecked)
	private TextView isCheckedText;
	@ViewInject(R.id.textView_forget_pwd)
	private TextView forgetPwdText;

	@ViewInject(R.id.imageView_sina)
	private ImageView sinaImage;
	@ViewInject(R.id.imageView_wechat)
	private ImageView wechatImage;
	@ViewInject(R.id.imageView_qq)
	private ImageView qqImage;
	@ViewInject(R.id.imageView_isChecked)
	private ImageView isCheckedImage;
	/**
	 * Injected from the same view id as isCheckedImage, so both fields refer to one checkbox view.
	 */
	@ViewInject(R.id.imageView_isChecked)
	private ImageView checkImage;

	@ViewInject(R.id.textView_pwd_name)
	private TextView pwdNameText;
	@ViewInject(R.id.editText_phone_value)
	private EditText phoneValueText;
	@ViewInject(R.id.editText_pwd_value)
	private EditText pwdValueText;
	@ViewInject(R.id.button_login_register)
	private Button loginRegButton;
	@ViewInject(R.id.button_login_look)
	private Button lookButton;

	/**
	 * Underline marker set as the bottom compound drawable of whichever tab, login or register, is
	 * active.
	 */
	private Drawable drawable;
	// 0: 登录, 1: 注册
	private int mStatus = 0;

	/**
	 * Phone and second-field text as last read at the start of onClick; the second field holds the
	 * password in login mode and the verification code in register mode.
	 */
	private String mPhone = "";
	private String mCode = "";

	@Override
	public void setView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initView() {
		drawable = getResources().getDrawable(R.drawable.login_selected);
		// Compound drawables are drawn only with bounds set, so the marker is sized to its minimum
		// dimensions before either tab uses it.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		initLogin();
	}

	@Override
	public void setListener() {
		loginText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		codeText.setOnClickListener(this);
		isCheckedText.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		isCheckedImage.setOnClickListener(this);

		sinaImage.setOnClickListener(this);
		wechatImage.setOnClickListener(this);
		qqImage.setOnClickListener(this);

		loginRegButton.setOnClickListener(this);
		lookButton.setOnClickListener(this);
	}

	/**
	 * 登录
	 */
	public void initLogin() {
		mStatus = 0;
		codeText.setVisibility(View.GONE);
		agreementText.setVisibility(View.GONE);
		lookButton.setVisibility(View.VISIBLE);
		forgetPwdText.setVisibility(View.VISIBLE);

		isCheckedText.setText(getResources().getString(R.string.login_remember_pwd));
		loginRegButton.setText(getResources().getString(R.string.login));
		pwdNameText.setText(getResources().getString(R.string.login_pwd));
		pwdValueText.setHint(getResources().getString(R.string.login_pwd_hint));

		loginText.setCompoundDrawables(null, null, null, drawable);
		registerText.setCompoundDrawables(null, null, null, null);

		// Cleared first, then set again below only when a saved password exists, so the "remember
		// password" box reflects whether one is stored.
		checkImage.setSelected(false);

		phoneValueText.setText(LoginSP.loadPhone(LoginActivity.this));
		// An empty saved password means none was remembered; on login success, the empty string is
		// saved when the box is unchecked.
		if (!LoginSP.loadPassword(LoginActivity.this).equals("")) {
			checkImage.setSelected(true);
			pwdValueText.setText(LoginSP.loadPassword(LoginActivity.this));
		}
	}

	/**
	 * 注册
	 */
	public void initRegister() {
		mStatus = 1;
		codeText.setVisibility(View.VISIBLE);
		agreementText.setVisibility(View.VISIBLE);
		lookButton.setVisibility(View.GONE);
		forgetPwdText.setVisibility(View.GONE);

		isCheckedText.setText(getResources().getString(R.string.register_agree));
		loginRegButton.setText(getResources().getString(R.string.register));
		pwdNameText.setText(getResources().getString(R.string.login_identifying_code));
		pwdValueText.setHint(getResources().getString(R.string.login_identifying_code_hint));

		registerText.setCompoundDrawables(null, null, null, drawable);
		loginText.setCompoundDrawables(null, null, null, null);

		// Both inputs are cleared, so a phone or password shown in login mode does not carry into
		// the register fields.
		phoneValueText.setText("");
		pwdValueText.setText("");

		checkImage.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		// Read before the switch, so every branch, including the send-code dialog's callback, sees
		// the text as it was at this click.
		mPhone = phoneValueText.getText().toString();
		mCode = pwdValueText.getText().toString();

		switch (v.getId()) {
		case R.id.textView_login:
			initLogin();
			break;
		case R.id.textView_register:
			initRegister();
			break;
		case R.id.textView_phone_code:
			// 发送验证码
			if (PhoneUtils.isMobileNO(mPhone)) {
				DialogUtils.doubleDialog(LoginActivity.this, "短信验证码发送至\n+86 " + mPhone, "发送", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getVerifyCode();
					}
				});
			} else {
				showToast("请输入正确手机号");
			}
			break;
		case R.id.textView_isChecked:
		case R.id.imageView_isChecked:
			// The label and the image toggle the same selected state, which means "remember
			// password" in login mode and "agree" in register mode.
			if (isCheckedImage.isSelected()) {
				isCheckedImage.setSelected(false);
			} else {
				isCheckedImage.setSelected(true);
			}
			break;
		case R.id.textView_agreement:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.textView_forget_pwd:
			startActivity(new Intent(this, RetrievePasswordActivity.class));
			break;

		case R.id.button_login_register: {
			// The empty-phone check applies to both modes; the remaining checks depend on mStatus.
			if (mPhone.equals("")) {
				showToast("请输入手机号");
				return;
			}

			switch (mStatus) {
			// Register mode does not call the server here: the phone and code go as the "phone"
			// and "code" extras to RegisterActivity, which sends them with the nickname and
			// password.
			case 1:
				if (mCode.equals("")) {
					showToast("请输入验证码");
					return;
				}
				if (!isCheckedImage.isSelected()) {
					showToast("请先同意早知道协议");
					return;
				}
				Intent registerIntent = new Intent(this, RegisterActivity.class);
				registerIntent.putExtra("phone", mPhone);
				registerIntent.putExtra("code", mCode);
				startActivity(registerIntent);
				break;

			case 0:
				if (mCode.equals("")) {
					showToast("请输入密码");
					return;
				}
				login();
				break;

			default:
				break;
			}
		}
			break;

		case R.id.button_login_look:
			registAsVistor();
			break;

		default:
			break;
		}
	}

	/**
	 * 以游客身份访问数据
	 */
	private void registAsVistor() {
		showLoadingDialog();
		String param = "";
		// Unlike login and getVerifyCode, the visitor request fills deviceId and mobileNum from
		// the phone and sends an empty params object.
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			json.put("params", params);
			json.put("deviceId", PhoneUtils.getPhoneDeviceId(this));
			json.put("mobileNum", PhoneUtils.getPhoneNo(this));
			json.put("token", "");

			param = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reply code 17 routes the response to the visitor branch of onHttpReqConnSuccess.
		httpSingleRequest("https://app.service.example/EarlySee-app/user/registAsVistor", true, param, this, 17);
	}

	/**
	 * 登录
	 */
	private void login() {
		showLoadingDialog();
		String param = "";
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			// Credentials are read again from the fields rather than from mPhone and mCode, though
			// at this point they hold the same text.
			params.put("loginname", phoneValueText.getText().toString());
			params.put("password", pwdValueText.getText().toString());
			json.put("params", params);
			json.put("deviceId", "");
			json.put("mobileNum", "");
			json.put("token", "");

			param = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reply code 18 selects the login branch, which sets the role, token and stored
		// credentials.
		httpSingleRequest("https://app.service.example/EarlySee-app/user/login", true, param, this, 18);
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		showLoadingDialog();
		String param = "";
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("phone", mPhone);
			json.put("params", params);
			json.put("deviceId", "");
			json.put("mobileNum", "");
			json.put("token", "");

			param = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reply code 20 only shows a toast; the code itself is entered by the user and sent later
		// from RegisterActivity.
		httpSingleRequest("https://app.service.example/EarlySee-app/user/getVerifyCode", true, param, this, 20);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			// The reply is decoded with the platform default charset. Only a JSONException is
			// caught, and it is shown as a data-error toast.
			JSONObject json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 17:
				if (json.getBoolean("success")) {
					KnowApplication.isLogin = 1;
					// The stored token is the server token, a dash and the login level; for
					// example, token "abc" with visitor level 1 becomes "abc-1".
					String token = json.getString("token") + "-" + KnowApplication.isLogin;
					TokenUtils.saveToken(this, token);
					startActivity(new Intent(this, MainActivity.class));
					finish();
				} else {
					showToast(json.getString("message"));
				}
				break;

			case 18:
				if (json.getBoolean("success")) {
					showToast(R.string.login_success);
					JSONObject data = json.getJSONObject("data");
					PersonBean personBean = new Gson().fromJson(data.toString(), PersonBean.class);
					// Any role other than "MEDIAUSER" gives level 2 and "MEDIAUSER" gives level 3,
					// so a null role here would throw before the token is saved.
					if (!personBean.getUserRole().equals("MEDIAUSER")) {
						KnowApplication.isLogin = 2;
					} else {
						KnowApplication.isLogin = 3;
					}
					String token = json.getString("token") + "-" + KnowApplication.isLogin;
					TokenUtils.saveToken(this, token);
					// mPhone and mCode hold the values captured when the button was clicked, not
					// the current field text.
					LoginSP.savePhone(LoginActivity.this, mPhone);
					PersonSP.savePerson(this, data.toString());
					// A checked box stores the password for initLogin to refill next time; an
					// unchecked box overwrites it with an empty string.
					if (checkImage.isSelected()) {
						LoginSP.savePassword(LoginActivity.this, mCode);
					} else {
						LoginSP.savePassword(LoginActivity.this, "");
					}
					startActivity(new Intent(this, MainActivity.class));
					finish();
				} else {
					showToast(json.getString("message"));
				}
				break;

			case 20:
				if (json.getBoolean("success")) {
					showToast("发送成功");
				} else {
					showToast(json.getString("message"));
				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.net_dataerror);
		}
	}

}
