/*
 * Lets the signed-in user change their password. onClick checks the three fields in a fixed order
 * and stops at the first failure with a toast, then updatePassword builds a JSON body and posts it
 * with request code 38. The reply arrives in onHttpReqConnSuccess, which matches on that same
 * code. On success it opens the login screen, finishes all activities and clears the saved token,
 * person record and password, so the user must sign in again; otherwise the server's message is
 * shown.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.personalsetting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.AppManager;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.util.PasswordUtils;
import com.elsavel.alreadyknow.util.TokenUtils;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;
import com.elsavel.alreadyknow.util.sharedpreferences.PersonSP;

// 个人设置--修改密码
public class PersonalPwdChangeActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.editText_pwd_value)
	private EditText pwdEdit;
	@ViewInject(R.id.editText_new_pwd_value)
	private EditText newPwdEdit;
	@ViewInject(R.id.editText_again_pwd_value)
	private EditText againPwdEdit;
	@ViewInject(R.id.button_sure)
	private Button sureBtn;

	@Override
	public void setView() {
		setContentView(R.layout.activity_personal_pwd_change);
	}

	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
	}

	/**
	 * 修改密码
	 */
	private void updatePassword() {
		String request = "";
		// Body shape:
		// {"params":{"oldPassword","newPassword"},"deviceId":"","mobileNum":"","token"}, with the
		// token read from TokenUtils.
		JSONObject value = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("oldPassword", pwdEdit.getText().toString());
			params.put("newPassword", newPwdEdit.getText().toString());
			value.put("params", params);
			value.put("deviceId", "");
			value.put("mobileNum", "");
			value.put("token", TokenUtils.getToken(this));
			request = value.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 38修改密码接口
		httpSingleRequest("https://api.example/app/user/updatePassword", true, request, this, 38);
	}

	/**
	 * "what" echoes the code given to httpSingleRequest, so case 38 matches the call in
	 * updatePassword.
	 */
	@Override
	public void onHttpReqConnSuccess(byte[] result, int what) {
		super.onHttpReqConnSuccess(result, what);
		JSONObject json;
		try {
			// The bytes are decoded with the platform default charset and parsed by fastjson, and
			// malformed text throws JSONException. That exception is caught below to show the
			// generic data-error toast.
			json = JSONObject.parseObject(new String(result));
			switch (what) {
			case 38:
				if (json.getBoolean("success")) {
					// The login screen is started before finishAllActivity closes the current
					// stack. The stored token, person data and password are then cleared so the
					// old session and saved password are not reused.
					showToast("密码修改成功，请重新登录");
					// 跳转回登录页面
					startActivity(new Intent(this, LoginActivity.class));
					// 清除所有activity
					AppManager.getAppManager().finishAllActivity();
					// 清除token
					TokenUtils.clearToken(this);
					// 清除保存账户信息
					PersonSP.clearPerson(this);
					// 清除密码
					LoginSP.clearPassword(this);
				} else {
					// The server's own message text is shown as-is.
					showToast(json.getString("message"));
				}
				break;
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
		case R.id.button_sure:
			// Each break stops at the first failing rule, so only one toast shows. Example: new
			// "abc12345" (8 chars, letters and digits) with a matching confirm passes every check,
			// while "abc1234" (7 chars) stops at the length check.
			if (pwdEdit.getText().toString().equals("")) {
				showToast("请输入原密码");
				break;
			}
			if (newPwdEdit.getText().toString().equals("")) {
				showToast("请输入新密码");
				break;
			}
			if (againPwdEdit.getText().toString().equals("")) {
				showToast("请输入确认密码");
				break;
			}
			// Length is counted in chars, and 8 to 16 inclusive is accepted.
			if (newPwdEdit.getText().toString().length() < 8) {
				showToast("密码不能小于8位数");
				break;
			}
			if (newPwdEdit.getText().toString().length() > 16) {
				showToast("密码不能大于16位数");
				break;
			}
			if (!PasswordUtils
					.isExistNumberAndWord(newPwdEdit.getText().toString())) {
				showToast("密码必须包含数字和字母");
				break;
			}
			// Only the new and confirm fields are compared; the old password is only checked for
			// being non-empty here.
			if (!newPwdEdit.getText().toString()
					.equals(againPwdEdit.getText().toString())) {
				showToast("两次密码输入不一致");
				break;
			}
			// 请求接口，修改密码
			updatePassword();
			showLoadingDialog();
			break;
		default:
			break;
		}
	}

}
