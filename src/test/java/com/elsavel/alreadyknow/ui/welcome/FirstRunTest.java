/*
 * Covers which screen the welcome screen starts once its delay is over. The first launch opens the
 * four-page guide and then LoginActivity. A saved token dated within 8 hours opens MainActivity,
 * while an older one opens LoginActivity with a toast and a cleared token. Leaving before the
 * delay ends opens nothing. Each launch calls pass(2) before checking which screen came next, and
 * swipe fakes a full-width drag on the guide pager.
 */
package com.elsavel.alreadyknow.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.elsavel.alreadyknow.AppCase;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;

public class FirstRunTest extends AppCase {

	@Test
	public void firstLaunchShowsGuideAndSwipingPastItOpensLogin() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		pass(2);
		GuideActivity guide = next(welcome, GuideActivity.class);
		ViewGroup dots = guide.findViewById(R.id.layout_points);
		assertEquals(4, dots.getChildCount());
		for (int page = 0; page < 4; page++) {
			for (int i = 0; i < 4; i++) {
				// Only the dot of the current page is enabled.
				assertEquals(i == page, dots.getChildAt(i).isEnabled());
			}
			// The fourth swipe goes past the last page, which opens login.
			swipe(guide.findViewById(R.id.guide_viewpager));
		}
		next(guide, LoginActivity.class);
		// The guide is shown only once: a second launch goes straight to login.
		WelcomeActivity again = open(WelcomeActivity.class);
		pass(2);
		next(again, LoginActivity.class);
	}

	@Test
	public void relaunchWithTokenOpensMainUnlessOlderThan8Hours() {
		login(USER, 2);
		WelcomeActivity welcome = open(WelcomeActivity.class);
		pass(2);
		next(welcome, MainActivity.class);
		login(USER, 2);
		// The login time is set 9 hours back: 9 × 3600 × 1000 = 32,400,000 ms, past the 8-hour
		// limit.
		LoginSP.saveDate(welcome, System.currentTimeMillis() - 9 * 3600 * 1000L + "");
		welcome = open(WelcomeActivity.class);
		pass(2);
		assertEquals("登录时间已超过8小时", ShadowToast.getTextOfLatestToast());
		next(welcome, LoginActivity.class);
		// Login is the only screen started; no MainActivity follows it.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		// The expired token has been erased.
		assertEquals("", LoginSP.loadToken(welcome));
	}

	@Test
	public void leavingWithinTheDelayOpensNoScreen() {
		login(USER, 2);
		LoginSP.saveDate(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 9 * 3600 * 1000L + "");
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Back is pressed and the screen destroyed before the delay ends.
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		pass(2);
		// Even with an expired login date, no screen is started once the welcome screen is gone.
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	/** 手指从右向左划过整屏 */
	private void swipe(View pager) {
		// Down at x=300, five moves of 55 px at 10 ms steps, then up at x=25: a 275 px leftward
		// drag in 60 ms.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 55, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 25, 100, 0));
		pass(1);
		// Robolectric 不画帧：代两帧把翻页的滚动走完
		pager.computeScroll();
		pager.computeScroll();
	}
}
