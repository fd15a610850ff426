/*
 * Base for Robolectric app tests. Before each test it starts and resets the stub backend, clears
 * the login level and bumps the counter that ShadowClockSleep watches. The helpers open screens
 * through ActivityControllers kept in mScreens, follow started intents to the next screen and hand
 * results back. settle, waitFor and pass let time go by in three ways: a fixed number of rounds,
 * until a condition holds, or a jump of the main clock.
 */
package com.elsavel.alreadyknow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.elsavel.alreadyknow.util.sharedpreferences.LoginSP;

import stubserver.StubServer;

/**
 * 作业测试的共用部分：启动存根后台（代理指向它）、登录、打开界面、等请求返回。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/** 种子数据里的普通用户和媒体用户，密码相同 */
	protected static final String USER = "13800000001";
	protected static final String MEDIA = "13800000002";
	protected static final String PASSWORD = "abc12345";

	/**
	 * One controller per activity opened here, so next and back can move it through its lifecycle;
	 * screens started any other way are not tracked.
	 */
	private final Map<Activity, ActivityController<?>> mScreens = new HashMap<>();

	@Before
	public void startServer() {
		StubServer.start();
		// Resetting on every test keeps changes made by an earlier test out of the seed data.
		StubServer.reset();
		// Level 0 means nobody is logged in, until login sets a level.
		KnowApplication.isLogin = 0;
		// Bumping the counter keeps background threads from earlier tests asleep in
		// ShadowClockSleep for good.
		ShadowClockSleep.sTest++;
	}

	/** 以该手机号的用户登录，令牌按 LoginActivity 的存法：服务器令牌-级别 */
	protected void login(String phone, int level) {
		// For phone USER at level 2 the stored token is the stub's token for that phone followed
		// by -2.
		LoginSP.saveToken(RuntimeEnvironment.getApplication(), StubServer.token(phone) + "-" + level);
		LoginSP.saveDate(RuntimeEnvironment.getApplication(), System.currentTimeMillis() + "");
		KnowApplication.isLogin = level;
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible.
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		mScreens.put(screen.get(), screen);
		// Settling lets requests sent from onCreate or onResume come back before the test looks at
		// the screen.
		settle();
		return screen.get();
	}

	/** 断言 from 打开的下一个界面是 cls 并打开它，from 退到后台 */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the next started intent off the queue, so a second call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// A screen not opened through open has no controller to pause.
		if (mScreens.containsKey(from)) {
			mScreens.get(from).pause().stop();
		}
		// The copy gives the new screen its own extras, as a real start would.
		return open(cls, copy(intent));
	}

	/** 回到 to：先交回 from 的结果（to 用 startActivityForResult 打开它时），再 onResume */
	protected void back(Activity from, Activity to) {
		Intent data = shadowOf(from).getResultIntent();
		// restart runs onRestart and onStart; the result is delivered after that and before
		// resume.
		mScreens.get(to).restart();
		try {
			// A RuntimeException here is read as from not having been opened for a result.
			shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), data == null ? null : copy(data));
		} catch (RuntimeException notForResult) {
			// 不是等结果打开的界面，没有结果可交
		}
		mScreens.get(to).resume();
		settle();
	}

	/** 像系统那样把 Intent 打包再解开，附带的列表成为副本（Robolectric 直接传同一个对象） */
	private static Intent copy(Intent intent) {
		// The parcel is rewound to 0 before reading and recycled once the new Intent exists.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent c = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return c;
	}

	/** 第 i 行显示的视图 */
	protected static View row(AdapterView<?> list, int i) {
		// Builds a fresh row from the adapter with no convertView instead of reading the list's
		// on-screen child.
		return list.getAdapter().getView(i, null, list);
	}

	protected static String rowText(AdapterView<?> list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	protected void clickRow(AdapterView<?> list, int i) {
		// Position and id are both i.
		list.performItemClick(row(list, i), i, i);
		settle();
	}

	/** 等到条件成立（后台线程上的请求、主线程消息），最多 10 秒 */
	protected void waitFor(BooleanSupplier ok) {
		// 500 rounds with a 20 ms sleep give the 10-second limit; the condition is checked after
		// each idle, so one that already holds returns after one round.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ok.getAsBoolean()) {
				return;
			}
			sleep();
		}
		fail("timed out");
	}

	/** 让主线程的时钟走过 seconds 秒（延时跳转、定时刷新） */
	protected void pass(int seconds) {
		// Advances the paused main clock and runs the messages due in that time, then settles for
		// the replies they trigger.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		settle();
	}

	/** 让已发出的请求返回 */
	protected void settle() {
		// 15 rounds of sleep then idle give background threads about 300 ms of real time to post
		// their replies.
		for (int i = 0; i < 15; i++) {
			sleep();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected void waitToast(String text) {
		// Passes as soon as the latest toast has this text, even if that toast was shown before
		// the call.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/**
	 * Sets the text directly, without focus or key events.
	 */
	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 点 button，断言这一下弹出的正是 toast */
	protected static void expect(Activity screen, int button, String toast) {
		// Comparing toast counts before and after shows that this tap alone showed exactly one
		// toast; with no settle, only checks made during the click itself are covered.
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(button).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** 点最近弹出的对话框里的按钮 */
	protected void clickDialog(int id) {
		// Only the most recently shown dialog is searched.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		View button = dialog.findViewById(id);
		button.performClick();
		settle();
	}

	private static void sleep() {
		// The 20 ms real sleep lets background threads run between main-looper rounds.
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// An interruption is rethrown unchecked, so a helper never returns early as if it had
			// waited.
			throw new RuntimeException(e);
		}
	}
}
