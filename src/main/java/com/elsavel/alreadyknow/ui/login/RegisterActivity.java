/*
 * Completes registration for a phone and verification code passed in as the "phone" and "code"
 * extras. onClick validates the nickname and the two password fields in a fixed order and stops at
 * the first failure with a toast. registNewUser then sends the request with reply code 19. On a
 * successful reply, a level-2 token is saved, MainActivity opens, and both the LoginActivity
 * instance and this screen are finished.
 */
package com.elsavel.alreadyknow.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.AppManager;
import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.util.LengthUtils;
import com.elsavel.alreadyknow.util.PasswordUtils;
import com.elsavel.alreadyknow.util.TokenUtils;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.editText_nickname)
	private EditText nickEdit;
	@ViewInject(R.id.editText_pwd)
	private EditText pwdEdit;
	@ViewInject(R.id.editText_pwd_again)
	private EditText pwdAgainEdit;
	@ViewInject(R.id.button_complete)
	private Button completeButton;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.register));
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}
	
	/**
	 * 注册新用户
	 */
	private void registNewUser() {
		String param = "";
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("nickname", nickEdit.getText().toString());
			params.put("password", pwdEdit.getText().toString());
			// The extras named "phone" and "code" must be set by the caller, as LoginActivity
			// does. A missing extra gives a null value here.
			params.put("phone", getIntent().getStringExtra("phone"));
			params.put("verifyCode", getIntent().getStringExtra("code"));
			json.put("params", params);
			json.put("deviceId", "");
			json.put("mobileNum", "");
			// Unlike the login requests, this one sends any token already stored, such as a
			// visitor token.
			json.put("token", TokenUtils.getToken(this));
			
			param = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpSingleRequest("https://app.service.example/EarlySee-app/user/registNewUser", true, param, this, 19);
	}

	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		try {
			JSONObject json = JSONObject.parseObject(new String(result));
			// The success flag is checked before the reply code, so a failure for any code shows
			// the server message.
			if (json.getBoolean("success")) {
				switch (what) {
				case 19:
					showToast("注册成功");
					
					// Level 2 is the same value login gives non-media users; it is appended to the
					// server token, for example "abc" becomes "abc-2".
					KnowApplication.isLogin = 2;
					
					String token = json.getString("token") + "-" + KnowApplication.isLogin;
					TokenUtils.saveToken(this, token);
					
					startActivity(new Intent(this, MainActivity.class));
					AppManager.getAppManager().finishActivity(LoginActivity.class);
					finish();
					break;

				default:
					break;
				}
			} else {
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

		case R.id.button_complete:
			if (nickEdit.getText().toString().equals("")) {
				showToast("请输入昵称");
				return;
			}
			// Weighted length, not character count: "张三abc" counts 2+2+1+1+1 = 7, so at most six
			// Chinese characters fit the limit of 12.
			if (jugeUserNameLength(nickEdit.getText().toString()) > 12) {
				showToast("昵称最多不能超过12个字符");
				return;
			}
			if (pwdEdit.getText().toString().equals("")) {
				showToast("请输入密码");
				return;
			}
			// Length is counted in Java chars, and a valid password has 8 to 16 of them.
			if (pwdEdit.getText().toString().length() < 8) {
				showToast("密码不能小于8位数");
				return;
			}
			if (pwdEdit.getText().toString().length() > 16) {
				showToast("密码不能大于16位数");
				return;
			}
			if (!PasswordUtils.isExistNumberAndWord(pwdEdit.getText().toString())) {
				showToast("密码必须包含数字和字母");
				return;
			}
			// The match is checked last, so an invalid password is reported before a mismatch.
			if (!pwdEdit.getText().toString().equals(pwdAgainEdit.getText().toString())) {
				showToast("两次密码输入不一致");
				return;
			}
			registNewUser();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 计算昵称长度，中文字符计为2，其它字符计为1
	 */
	public int jugeUserNameLength(String userName) {
		// Adds 2 for each char LengthUtils.isChinese accepts and 1 for any other char; an empty
		// name gives 0.
		int n = 0;
		for (int i = 0; i < userName.length(); i++) {
			n += LengthUtils.isChinese(userName.charAt(i)) ? 2 : 1;
		}
		return n;
	}

}
