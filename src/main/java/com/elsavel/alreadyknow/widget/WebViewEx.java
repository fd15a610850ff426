/*
 * A plain WebViewClient makes clicked links load inside this view instead of being handed to a
 * browser app.
 */
package com.elsavel.alreadyknow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在本控件内打开链接的WebView
 */
public class WebViewEx extends WebView {

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}
}
