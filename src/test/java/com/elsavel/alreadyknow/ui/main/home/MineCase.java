/*
 * Adds to MainCase the helpers the personal-center tests share: a raw HTTP request straight to the
 * backend, a center-pixel color reader for images, and a wait for a list to reach a given row
 * count.
 */
package com.elsavel.alreadyknow.ui.main.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.elsavel.alreadyknow.ui.main.MainCase;

/**
 * 个人中心各测试的共用部分：等列表行数、经代理取页面、看图片颜色。
 */
public abstract class MineCase extends MainCase {

	/** 经代理向后台发请求（body 为 null 时是 GET），返回回复的文字 */
	protected static String fetch(String url, String body) throws IOException {
		// setDoOutput(true) turns the request into a POST; getInputStream throws IOException on an
		// HTTP error status, and that exception reaches the test.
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
		// A missing or non-bitmap drawable gives 0; for a 60x60 bitmap the sample is taken at (30,
		// 30).
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** 等列表有 count 行 */
	protected ListView rows(Activity screen, int id, int count) {
		ListView list = screen.findViewById(id);
		// The adapter's count is compared, so waiting for 0 rows still needs an adapter to have
		// been set.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

}
