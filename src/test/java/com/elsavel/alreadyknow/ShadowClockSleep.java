/*
 * Swaps SystemClock.sleep for a wait that ends once the paused main clock, moved by the tests,
 * reaches the wake time, checking every 20 ms of real time.
 */
package com.elsavel.alreadyknow;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * 后台线程的 SystemClock.sleep 等到主线程的时钟走过这段时间（AppCase.pass）。Robolectric 的 sleep
 * 只拨快时钟、不等待，首页轮播的线程就会不停地发消息，主线程永远空不下来。换了测试，旧线程不再醒来。
 */
@Implements(SystemClock.class)
public class ShadowClockSleep extends ShadowPausedSystemClock {

	/**
	 * volatile so background threads see the increment AppCase makes before each test.
	 */
	static volatile int sTest;

	@Implementation
	protected static void sleep(long millis) {
		// The counter value at entry ties this sleep to the test that was running then.
		int test = sTest;
		long until = SystemClock.uptimeMillis() + millis;
		// Loops while the clock is short of until, and with no end once the counter has moved on.
		while (test != sTest || SystemClock.uptimeMillis() < until) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the sleep early.
				return;
			}
		}
	}
}
