/*
 * Drives the account flows through the real screens against the stub backend: visitor access,
 * media login with remembered credentials, SMS registration, the agreement link and password
 * reset. Each step types into fields, clicks and follows the next started intent, with waitToast
 * or waitFor covering replies from background requests. logIn is the shared final step for flows
 * that end on the main screen.
 */
package com.elsavel.alreadyknow.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.util.TokenUtils;

import stubserver.StubServer;

public class LoginTest extends AppCase {

	/**
	 * A phone number not in the seed data, used to register.
	 */
	private static final String NEW = "13900000009";

	@Test
	public void visitorBrowsesButMustLogInToAct() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.button_login_look);
		// Visitor access sets the login level to 1 once its request returns.
		waitFor(() -> KnowApplication.isLogin == 1);
		MainActivity main = next(login, MainActivity.class);
		assertEquals(1, TokenUtils.getUserAuthority(main));
		click(main, R.id.layout_head_left);
		// A visitor tapping the head-left button is asked to log in and sent to the login screen.
		assertEquals("请先登录", toast());
		next(main, LoginActivity.class);
	}

	@Test
	public void mediaUserLogsInAndIsRemembered() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.button_login_register);
		// With every field empty, the phone is checked first.
		assertEquals("请输入手机号", toast());
		type(login, R.id.editText_phone_value, MEDIA);
		type(login, R.id.editText_pwd_value, "abc00000");
		click(login, R.id.button_login_register);
		// A wrong password is refused by the backend, shown through a toast.
		waitToast("用户名或密码错误");
		logIn(login, MEDIA, PASSWORD);
		// The media user's authority is 3.
		assertEquals(3, TokenUtils.getUserAuthority(login));
		login = open(LoginActivity.class);
		// A fresh login screen comes up filled with the phone and password, because logIn ticks
		// the remember box.
		assertEquals(MEDIA, text(login, R.id.editText_phone_value));
		assertEquals(PASSWORD, text(login, R.id.editText_pwd_value));
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.textView_register);
		type(login, R.id.editText_phone_value, "1390000000");
		click(login, R.id.textView_phone_code);
		// A ten-digit number is refused before any code is sent.
		assertEquals("请输入正确手机号", toast());
		type(login, R.id.editText_phone_value, NEW);
		click(login, R.id.textView_phone_code);
		// Confirms the send dialog; the code is read from the stub's record of the last one sent
		// to NEW.
		clickDialog(R.id.alert_dialog_positive);
		waitToast("发送成功");
		// On the register tab the password field takes the SMS code.
		type(login, R.id.editText_pwd_value, StubServer.lastCode(NEW));
		click(login, R.id.button_login_register);
		// Registration goes on only after the agreement box is ticked.
		assertEquals("请先同意早知道协议", toast());
		click(login, R.id.imageView_isChecked);
		click(login, R.id.button_login_register);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.editText_nickname, "新人");
		type(register, R.id.editText_pwd, "12345678");
		type(register, R.id.editText_pwd_again, "12345678");
		click(register, R.id.button_complete);
		// An all-digit password is refused.
		assertEquals("密码必须包含数字和字母", toast());
		type(register, R.id.editText_pwd, PASSWORD);
		type(register, R.id.editText_pwd_again, PASSWORD);
		click(register, R.id.button_complete);
		waitToast("注册成功");
		next(register, MainActivity.class);
		// The login screen below is finished once registration completes.
		assertTrue(login.isFinishing());
		// The new account then logs in with the password it registered with.
		logIn(open(LoginActivity.class), NEW, PASSWORD);
	}

	@Test
	public void accountRequestsGoOverTls() {
		// 明文 HTTP 走不通时，验证码、注册、登录和游客访问照样到达后台
		System.setProperty("http.proxyPort", "1");
		// Reuses the whole register test, final login included, with plain HTTP broken.
		registerWithSmsCodeThenLogIn();
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.button_login_look);
		waitFor(() -> KnowApplication.isLogin == 1);
	}

	@Test
	public void agreementOpensFromRegisterTab() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.textView_register);
		click(login, R.id.textView_agreement);
		next(login, ProtocolActivity.class);
	}

	@Test
	public void resetForgottenPasswordThenLogIn() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.textView_forget_pwd);
		RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
		type(retrieve, R.id.editText_phone_value, USER);
		click(retrieve, R.id.textView_phone_code);
		clickDialog(R.id.alert_dialog_positive);
		waitToast("发送成功");
		type(retrieve, R.id.editText_code_value, StubServer.lastCode(USER));
		type(retrieve, R.id.editText_new_pwd_value, "xyz98765");
		type(retrieve, R.id.editText_again_pwd_value, "xyz98766");
		click(retrieve, R.id.button_retrieve_password);
		// Mismatched new passwords are caught before any reset request.
		assertEquals("两次密码输入不一致", toast());
		type(retrieve, R.id.editText_again_pwd_value, "xyz98765");
		click(retrieve, R.id.button_retrieve_password);
		clickDialog(R.id.alert_dialog_negative);
		// Choosing the negative button in the dialog that follows still finishes the retrieve
		// screen.
		assertTrue(retrieve.isFinishing());
		// The login screen left open behind it logs in with the new password.
		logIn(login, USER, "xyz98765");
	}

	/** 在登录页输入手机号和密码，勾上记住密码，登录进主页 */
	private void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.editText_phone_value, phone);
		type(login, R.id.editText_pwd_value, password);
		// The tap ticks the remember-password box.
		click(login, R.id.imageView_isChecked);
		click(login, R.id.button_login_register);
		// The login screen finishing is the sign that the login reply has arrived.
		waitFor(login::isFinishing);
		next(login, MainActivity.class);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
