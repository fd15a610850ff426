/*
 * Tests the personal center screen: what it shows for a media user compared with a regular user,
 * how it behaves when clicked before the profile arrives, and the redirect a visitor gets. Each
 * test picks the account with login before opening screens.
 */
package com.elsavel.alreadyknow.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.ui.main.home.mine.account.PersonalAccountActivity;

import stubserver.StubServer;

public class PersonalInfoTest extends MineCase {

	/** 首页左上角进入个人中心：资料、关注、粉丝、上证币；媒体用户才有媒立方和组合两栏 */
	@Test
	public void profile() {
		login(MEDIA, 3);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.layout_head_left);
		PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
		waitFor(() -> text(info, R.id.textView_personal_head_name).equals("价值老张"));
		assertEquals("专注银行与消费，长期持有", text(info, R.id.textView_personal_head_note));
		assertEquals("关注 0", text(info, R.id.textView_personal_attention_count));
		assertEquals("粉丝 2", text(info, R.id.textView_personal_fans_count));
		assertEquals("500上证币", text(info, R.id.textView_szcoin));
		// The avatar is checked by its center pixel against the opaque color expected for this
		// user's image; pixel gives 0 until a bitmap is set.
		waitFor(() -> pixel(info.findViewById(R.id.personal_head_circleImageView)) == 0xFFD0021B);
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_personal_media).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.layout_personal_comb).getVisibility());

		// Logging in again mid-test switches to USER; a new screen must show that user's balance
		// and hide both media-only rows.
		login(USER, 2);
		PersonalInfoActivity user = open(PersonalInfoActivity.class);
		waitFor(() -> text(user, R.id.textView_szcoin).equals("1000上证币"));
		assertEquals(View.GONE, user.findViewById(R.id.layout_personal_media).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.layout_personal_comb).getVisibility());
	}

	/** 资料还没回来：我的设置不打开，我的账户照常打开并自己取余额 */
	@Test
	public void beforeDetail() {
		login(USER, 2);
		PersonalInfoActivity info;
		// While the StubServer class lock is held the screen is built and both rows are clicked;
		// the settings click must start nothing, so the next started activity is the account
		// screen, which loads the balance itself.
		synchronized (StubServer.class) { // 这时后台回复不了
			info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
			info.findViewById(R.id.layout_personal_setting).performClick();
			info.findViewById(R.id.layout_personal_account).performClick();
		}
		PersonalAccountActivity account = next(info, PersonalAccountActivity.class);
		waitFor(() -> text(account, R.id.textView_balanceSum).equals("1000"));
	}

	/** 游客：请先登录，打开登录页 */
	@Test
	public void visitor() {
		login(USER, 1);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.layout_head_left);
		// No waiting here: the toast and the LoginActivity start must happen within the click.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
