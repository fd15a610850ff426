package com.elsavel.alreadyknow.ui.main.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import com.elsavel.alreadyknow.AppCase;

/**
 * 组合各测试的共用部分。首页轮播的线程用 SystemClock.sleep(5000) 计时，Robolectric 的 sleep 只拨快
 * 时钟、不等待，线程就不停地发消息；Sleep 让它等到主线程的时钟走过这段时间（pass）。
 */
@Config(shadows = CombCase.Sleep.class)
public abstract class CombCase extends AppCase {

	@Implements(SystemClock.class)
	public static class Sleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			long until = SystemClock.uptimeMillis() + millis;
			while (SystemClock.uptimeMillis() < until) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** 像系统那样把 Intent 打包再解开，附带的列表成为副本（Robolectric 直接传同一个对象） */
	protected static Intent copy(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent c = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return c;
	}

	private final Map<Activity, ActivityController<?>> mScreens = new HashMap<>();

	@Override
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		mScreens.put(screen.get(), screen);
		settle();
		return screen.get();
	}

	/** 断言 from 打开的下一个界面是 cls 并打开它，from 退到后台 */
	@Override
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		mScreens.get(from).pause().stop();
		return open(cls, copy(intent));
	}

	/** from 关闭后回到 to：先交回 from 的结果，再 onResume */
	protected void back(Activity from, Activity to) {
		Intent data = shadowOf(from).getResultIntent();
		mScreens.get(to).restart();
		if (data != null) {
			shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), copy(data));
		}
		mScreens.get(to).resume();
		settle();
	}

	/** 第 i 行显示的视图 */
	protected static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	protected static String rowText(AdapterView<?> list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	protected void clickRow(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
		settle();
	}
}
