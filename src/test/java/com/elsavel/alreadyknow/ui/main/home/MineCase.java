package com.elsavel.alreadyknow.ui.main.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import com.elsavel.alreadyknow.AppCase;

/**
 * 个人中心各测试的共用部分。首页轮播的线程用 SystemClock.sleep(5000) 计时，Robolectric 的 sleep 只拨快
 * 时钟、不等待，线程就不停地发消息；Sleep 让它等到主线程的时钟走过这段时间。
 */
@Config(shadows = MineCase.Sleep.class)
public abstract class MineCase extends AppCase {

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

	/** 经代理向后台发请求（body 为 null 时是 GET），返回回复的文字 */
	protected static String fetch(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 图片中间一点的颜色，还没有图片时为 0 */
	protected static int pixel(ImageView view) {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** 第 i 行显示的视图 */
	protected static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	protected static String rowText(AdapterView<?> list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** 等列表有 count 行 */
	protected ListView rows(Activity screen, int id, int count) {
		ListView list = screen.findViewById(id);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	protected void clickRow(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
		settle();
	}
}
