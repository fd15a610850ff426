/*
 * Exercises the token and login-level helpers on a Robolectric activity. A saved token has the
 * form userId-secret-level, and the helpers split it into the stored token, the user id and the
 * level. That level decides whether an action may go ahead or must send the user to login. The
 * file also checks which version strings count as newer for the update prompt.
 */
package com.elsavel.alreadyknow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 令牌的各段、算作已登录的级别、版本比较 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void theSavedTokenHoldsUserIdSecretAndLevel() {
		assertEquals("", TokenUtils.getToken(activity));
		assertEquals(0, TokenUtils.getUserAuthority(activity));
		// "7-0a1b-3" is stored as token "7-0a1b", user id "7" and level 3, and setUserAuthority
		// copies the level into KnowApplication.isLogin.
		TokenUtils.saveToken(activity, "7-0a1b-3");
		assertEquals("7-0a1b", TokenUtils.getToken(activity));
		assertEquals("7", TokenUtils.getUserId(activity));
		AuthorityUtils.setUserAuthority(activity);
		assertEquals(3, KnowApplication.isLogin);
		// Saving null clears the token back to "".
		TokenUtils.saveToken(activity, null);
		assertEquals("", TokenUtils.getToken(activity));
	}

	@Test
	public void onlyUsersAndMediaUsersCountAsLoggedIn() {
		for (int level = 0; level <= 3; level++) {
			TokenUtils.saveToken(activity, "7-0a1b-" + level);
			// Levels 2 and 3 pass, while 0 and 1 are refused.
			assertEquals(level >= 2, AuthorityUtils.OperatAuthority(activity));
			// getNextStartedActivity also takes the intent off the queue, so each loop pass sees
			// only the intent its own check started.
			Intent login = shadowOf(activity).getNextStartedActivity();
			assertEquals(level >= 2, login == null);
			if (login != null) {
				// A refused check starts LoginActivity and shows 请先登录.
				assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
				assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void anUpdateIsOfferedOnlyForANewerVersion() {
		UpdateUtils update = new UpdateUtils(activity);
		// Only versions newer than the app's are offered: 1.0.1 and 2 are, while 1.0 counts as
		// equal to 1.0.0 and is not.
		assertTrue(update.formatVersion("1.0.1"));
		assertTrue(update.formatVersion("2"));
		assertFalse(update.formatVersion("1.0"));
		assertFalse(update.formatVersion("1.0.0"));
		assertFalse(update.formatVersion("0.9.9"));
	}
}
