/*
 * Checks each account screen's own input checks in the order they fire. Each expect taps a button
 * with some fields filled and asserts the one toast that tap shows, so the sequence pins which
 * check runs first. The password-change case ends by confirming that the stub user's password is
 * unchanged.
 */
package com.elsavel.alreadyknow.ui.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.home.mine.personalsetting.PersonalPwdChangeActivity;

import stubserver.StubServer;

/** 登录、注册、找回密码、修改密码各界面自己对输入的检查 */
public class AccountChecksTest extends AppCase {

	@Test
	public void login() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.editText_phone_value, USER);
		// On the login tab with only a phone filled in, the password is what is missing.
		expect(login, R.id.button_login_register, "请输入密码");
		click(login, R.id.textView_register);
		type(login, R.id.editText_phone_value, USER);
		// On the register tab the second field is the code, so the same tap asks for the code
		// instead.
		expect(login, R.id.button_login_register, "请输入验证码");
	}

	@Test
	public void register() {
		RegisterActivity register = open(RegisterActivity.class);
		// An empty form stops at the nickname first.
		expect(register, R.id.button_complete, "请输入昵称");
		// 汉字计 2：7 个字超过 12，6 个字正好
		type(register, R.id.editText_nickname, "一二三四五六七");
		expect(register, R.id.button_complete, "昵称最多不能超过12个字符");
		type(register, R.id.editText_nickname, "一二三四五六");
		expect(register, R.id.button_complete, "请输入密码");
		type(register, R.id.editText_pwd, "abc1234");
		// Passwords must be 8 to 16 characters: 7 characters are refused here and 17 on the next
		// tap.
		expect(register, R.id.button_complete, "密码不能小于8位数");
		type(register, R.id.editText_pwd, "abc12345678901234");
		expect(register, R.id.button_complete, "密码不能大于16位数");
		type(register, R.id.editText_pwd, PASSWORD);
		// Differs from PASSWORD only in the last digit, which leaves just the mismatch.
		type(register, R.id.editText_pwd_again, "abc12346");
		expect(register, R.id.button_complete, "两次密码输入不一致");
	}

	@Test
	public void retrieve() {
		RetrievePasswordActivity retrieve = open(RetrievePasswordActivity.class);
		type(retrieve, R.id.editText_phone_value, "1380000000");
		// A ten-digit number is refused when a code is requested.
		expect(retrieve, R.id.textView_phone_code, "请输入正确手机号");
		type(retrieve, R.id.editText_phone_value, "");
		expect(retrieve, R.id.button_retrieve_password, "请输入手机号");
		type(retrieve, R.id.editText_phone_value, USER);
		expect(retrieve, R.id.button_retrieve_password, "请输入验证码");
		type(retrieve, R.id.editText_code_value, "123456");
		// 长度先于是否为空检查，空的新密码也得到长度提示
		expect(retrieve, R.id.button_retrieve_password, "请输入不少于6位数的密码");
		type(retrieve, R.id.editText_new_pwd_value, "abc123");
		// abc123, 6 characters, passes the length check, so the empty confirmation comes next.
		expect(retrieve, R.id.button_retrieve_password, "请输入确认密码");
	}

	@Test
	public void changePassword() {
		login(USER, 2);
		PersonalPwdChangeActivity pwd = open(PersonalPwdChangeActivity.class);
		expect(pwd, R.id.button_sure, "请输入原密码");
		type(pwd, R.id.editText_pwd_value, PASSWORD);
		expect(pwd, R.id.button_sure, "请输入新密码");
		type(pwd, R.id.editText_new_pwd_value, "xyz1234");
		// The length of the new password is checked only once all three fields are filled, so
		// xyz1234 first gets the missing-confirmation toast.
		expect(pwd, R.id.button_sure, "请输入确认密码");
		type(pwd, R.id.editText_again_pwd_value, "xyz12345");
		// With the confirmation filled in, the 7-character new password now fails the 8 minimum.
		expect(pwd, R.id.button_sure, "密码不能小于8位数");
		type(pwd, R.id.editText_new_pwd_value, "xyz12345678901234");
		expect(pwd, R.id.button_sure, "密码不能大于16位数");
		type(pwd, R.id.editText_new_pwd_value, "xyzabcde");
		// xyzabcde has a valid length but no digit.
		expect(pwd, R.id.button_sure, "密码必须包含数字和字母");
		type(pwd, R.id.editText_new_pwd_value, "xyz12346");
		expect(pwd, R.id.button_sure, "两次密码输入不一致");
		// settle lets any request that was sent come back before the stored password is read, and
		// it is still PASSWORD.
		settle();
		assertEquals(PASSWORD, StubServer.user(USER).getString("password"));
	}
}
