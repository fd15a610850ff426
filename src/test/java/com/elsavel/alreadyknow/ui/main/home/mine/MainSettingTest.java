/*
 * Covers the settings reached from the personal center and from MainSettingActivity: help pages,
 * feedback, push switch, account binding, password, app rating, update check and cache clearing.
 * Web pages are checked by fetching the URL their WebView last loaded and looking for a heading in
 * the reply. Started activities, toasts and dialogs are read through Robolectric shadows. Each
 * test logs in as USER at level 2 first.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.main.home.MineCase;
import com.elsavel.alreadyknow.ui.main.home.PersonalInfoActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.personalsetting.PersonalPwdChangeActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.setting.AboutUsActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.setting.AccountBindActivity;

import stubserver.StubServer;

public class MainSettingTest extends MineCase {

	/** 订阅帮助和关于我们：网页来自后台 */
	@Test
	public void helpPages() throws Exception {
		login(USER, 2);
		PersonalInfoActivity info = open(PersonalInfoActivity.class);
		click(info, R.id.layout_personal_mediaguide);
		// page gives the URL the screen chose, and fetch sends a GET to it, so the check covers
		// both the choice of page and what the backend serves there.
		assertTrue(fetch(page(next(info, PersonalMediaGuideActivity.class)), null).contains("<h3>自媒体帮助</h3>"));
		click(info, R.id.layout_head_right);
		MainSettingActivity setting = next(info, MainSettingActivity.class);
		click(setting, R.id.layout_about);
		assertTrue(fetch(page(next(setting, AboutUsActivity.class)), null).contains("<h3>关于我们</h3>"));
	}

	/** 反馈建议：空的不发；发布后后台收到 */
	@Test
	public void feedback() {
		login(USER, 2);
		PersonalInfoActivity info = open(PersonalInfoActivity.class);
		click(info, R.id.layout_personal_feedback);
		PersonalFeedBackActivity feedback = next(info, PersonalFeedBackActivity.class);
		click(feedback, R.id.button_publish);
		// An empty text is rejected at once with a toast; after a successful send, the text must
		// be the first entry in StubServer.feedback and the screen must be finishing.
		assertEquals("请输入反馈意见或建议", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.editText_feedback, "希望增加港股行情");
		click(feedback, R.id.button_publish);
		waitToast("反馈成功，感谢您的支持");
		assertEquals("希望增加港股行情", StubServer.feedback().get(0).getString("content"));
		assertTrue(feedback.isFinishing());
	}

	/** 推送开关记在本机；账号绑定打开它的界面 */
	@Test
	public void pushAndBinding() {
		login(USER, 2);
		MainSettingActivity setting = open(MainSettingActivity.class);
		// Push starts on; a fresh MainSettingActivity must show the toggled state, so the switch
		// outlives the instance that changed it.
		assertTrue(setting.findViewById(R.id.imageView_new_push).isSelected());
		click(setting, R.id.imageView_new_push);
		assertEquals("关闭推送", ShadowToast.getTextOfLatestToast());
		MainSettingActivity again = open(MainSettingActivity.class);
		assertFalse(again.findViewById(R.id.imageView_new_push).isSelected());
		click(again, R.id.imageView_new_push);
		assertEquals("开启推送", ShadowToast.getTextOfLatestToast());
		assertTrue(again.findViewById(R.id.imageView_new_push).isSelected());
		click(again, R.id.layout_account_binding);
		next(again, AccountBindActivity.class);
	}

	/** 修改密码打开它的界面；评分打开应用市场里的本应用 */
	@Test
	public void pwdAndMark() {
		login(USER, 2);
		MainSettingActivity setting = open(MainSettingActivity.class);
		click(setting, R.id.layout_pwd_change);
		next(setting, PersonalPwdChangeActivity.class);
		click(setting, R.id.layout_mark);
		// Rating starts an ACTION_VIEW intent whose market URI names the app's package.
		Intent market = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.elsavel.alreadyknow", market.getDataString());
	}

	/** 检查更新：服务器的版本不比本机新时已是最新，新时提示下载 */
	@Test
	public void versionUpdate() {
		login(USER, 2);
		MainSettingActivity setting = open(MainSettingActivity.class);
		// The local version label is 1.0; with the server version equal the check reports up to
		// date, and after lastVersion("1.1") it offers a download.
		assertEquals("1.0", text(setting, R.id.textView_version));
		click(setting, R.id.layout_version_update);
		waitToast("当前已是最新版本");
		StubServer.lastVersion("1.1");
		click(setting, R.id.layout_version_update);
		// The update dialog appears only after the reply, so the test waits for its positive
		// button to exist.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive) != null);
		clickDialog(R.id.alert_dialog_positive);
		Intent download = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://app.example/EarlySee-app/download/app.apk", download.getDataString());
	}

	/** 清除缓存：显示大小，取消时不动，清除后变小 */
	@Test
	public void clearCache() throws Exception {
		login(USER, 2);
		// A 3072-byte file in the cache directory gives 3072 / 1024 = 3.0KB on the label;
		// cancelling must keep the file, and confirming must delete it and show 0.0KB.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
		Files.write(cached.toPath(), new byte[3072]);
		MainSettingActivity setting = open(MainSettingActivity.class);
		assertEquals("3.0KB", text(setting, R.id.textView_cache));
		click(setting, R.id.layout_clear_cache);
		clickDialog(R.id.alert_dialog_negative);
		assertTrue(cached.exists());
		click(setting, R.id.layout_clear_cache);
		clickDialog(R.id.alert_dialog_positive);
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0KB", text(setting, R.id.textView_cache));
		assertFalse(cached.exists());
	}

	/** 网页界面要打开的地址 */
	private static String page(Activity screen) {
		// Both help screens hold their WebView under the same id, webView_about.
		return shadowOf((WebView) screen.findViewById(R.id.webView_about)).getLastLoadedUrl();
	}
}
