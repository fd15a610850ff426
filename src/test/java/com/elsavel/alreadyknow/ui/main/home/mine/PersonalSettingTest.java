/*
 * Tests the personal settings flow reached from the personal center: editing nickname, signature,
 * phone and avatar, and changing the password. openSetting keeps the PersonalInfoActivity in mInfo
 * so editInfo can resume it at the end and check the new profile. Each field is edited in a
 * PersonalSettingInfoActivity, and save hands its result back to the settings screen through the
 * shadow, since Robolectric does not deliver activity results on its own. Changes are checked both
 * on StubServer and on screen.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.home.MineCase;
import com.elsavel.alreadyknow.ui.main.home.PersonalInfoActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.personalsetting.PersonalPwdChangeActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.personalsetting.PersonalSettingInfoActivity;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;

import stubserver.StubServer;

public class PersonalSettingTest extends MineCase {

	/**
	 * Set by openSetting; editInfo resumes it once the settings are saved.
	 */
	private PersonalInfoActivity mInfo;

	/** 我的设置：改昵称、签名、手机和相册里的头像，完成后个人中心显示新的资料 */
	@Test
	public void editInfo() throws Exception {
		PersonalSettingActivity setting = openSetting();
		// An empty nickname must be refused with a toast while the screen stays open; the phone
		// row goes through the same empty check.
		PersonalSettingInfoActivity name = edit(setting, R.id.layout_nickname, R.id.editText_info, "");
		click(name, R.id.textView_head_right);
		assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(name, R.id.editText_info, "股海老白");
		save(name, setting);
		// The signature uses editText_explain, while nickname and phone share editText_info.
		save(edit(setting, R.id.layout_explain, R.id.editText_explain, "慢慢来"), setting);
		PersonalSettingInfoActivity phone = edit(setting, R.id.layout_phone, R.id.editText_info, "");
		expect(phone, R.id.textView_head_right, "手机号码不能为空");
		type(phone, R.id.editText_info, "13900000009");
		save(phone, setting);

		// 相册里的一张图片：媒体库里的记录和它的文件
		Bitmap image = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.GREEN);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "green.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri picked = setting.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = setting.getContentResolver().openOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		click(setting, R.id.layout_head_portrait);
		// The avatar row opens a popup; its popup_second choice must start an ACTION_PICK, which
		// is answered with the inserted Uri.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_second).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// On StubServer the record is found under the new phone number and must hold the new
		// nickname and note, plus a portrait path containing /img/upload-1-.
		click(setting, R.id.textView_head_right);
		waitToast("设置成功");

		JSONObject user = StubServer.user("13900000009");
		assertEquals("股海老白", user.getString("nickName"));
		assertEquals("慢慢来", user.getString("note"));
		assertTrue(user.getString("portrait").contains("/img/upload-1-"));
		// 回到个人中心
		mInfo.onResume();
		waitFor(() -> text(mInfo, R.id.textView_personal_head_name).equals("股海老白"));
		assertEquals("慢慢来", text(mInfo, R.id.textView_personal_head_note));
		// The mask 0xf0f0f0 drops alpha and each channel's low four bits to absorb JPEG error:
		// pure green 0xFF00FF00 gives 0x00f000.
		ImageView head = mInfo.findViewById(R.id.personal_head_circleImageView);
		// 上传的是 JPEG，颜色近似
		waitFor(() -> (pixel(head) & 0xf0f0f0) == 0x00f000);
	}

	/** 修改密码：原密码错时是服务器的提示；成功后回到登录页，只有新密码能登录 */
	@Test
	public void changePassword() {
		PersonalSettingActivity setting = openSetting();
		click(setting, R.id.layout_pwd);
		PersonalPwdChangeActivity pwd = next(setting, PersonalPwdChangeActivity.class);
		type(pwd, R.id.editText_pwd_value, "abc99999");
		type(pwd, R.id.editText_new_pwd_value, "xyz12345");
		type(pwd, R.id.editText_again_pwd_value, "xyz12345");
		click(pwd, R.id.button_sure);
		// A wrong old password must show the server's message; afterwards only the old-password
		// field is retyped, and the new ones keep their text.
		waitToast("原密码错误");
		type(pwd, R.id.editText_pwd_value, PASSWORD);
		click(pwd, R.id.button_sure);
		waitToast("密码修改成功，请重新登录");
		// Success must clear the stored token to an empty string and open LoginActivity.
		assertEquals("", LoginSP.loadToken(pwd));
		LoginActivity login = next(pwd, LoginActivity.class);
		type(login, R.id.editText_phone_value, USER);
		type(login, R.id.editText_pwd_value, PASSWORD);
		click(login, R.id.button_login_register);
		// The old password must now fail; the new one must finish the login screen and start
		// MainActivity.
		waitToast("用户名或密码错误");
		type(login, R.id.editText_pwd_value, "xyz12345");
		click(login, R.id.button_login_register);
		waitFor(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** 个人中心载入资料后点我的设置 */
	private PersonalSettingActivity openSetting() {
		login(USER, 2);
		mInfo = open(PersonalInfoActivity.class);
		// The name is awaited so the settings click comes after the profile arrives; before that,
		// the click starts nothing (see PersonalInfoTest.beforeDetail).
		waitFor(() -> !text(mInfo, R.id.textView_personal_head_name).isEmpty());
		click(mInfo, R.id.layout_personal_setting);
		return next(mInfo, PersonalSettingActivity.class);
	}

	/**
	 * Clicks a settings row, expects a PersonalSettingInfoActivity, and types text into the given
	 * field; an empty text is used to test the required-field check.
	 */
	private PersonalSettingInfoActivity edit(PersonalSettingActivity setting, int row, int field, String text) {
		click(setting, row);
		PersonalSettingInfoActivity edit = next(setting, PersonalSettingInfoActivity.class);
		type(edit, field, text);
		return edit;
	}

	/** 把保存的结果交回我的设置 */
	private void save(Activity edit, Activity setting) {
		click(edit, R.id.textView_head_right);
		// The edit screen must be finishing; its result code and intent are then delivered to
		// setting with receiveResult, using the edit screen's own intent as the request.
		assertTrue(edit.isFinishing());
		shadowOf(setting).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}
}
