/*
 * Shows a fixed about page in a WebView beneath a header with a back button. JavaScript is
 * enabled, and an instance of the inner JSInterface class is exposed to page scripts under the
 * name "jsInterface" before the page is loaded.
 */
package com.elsavel.alreadyknow.ui.main.home.mine.setting;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.widget.WebViewEx;

// 设置--关于我们
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	/** WebView */
	@ViewInject(R.id.webView_about)
	private WebViewEx mWebView;

	@Override
	public void setView() {
		setContentView(R.layout.activity_about_us);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.setting_about));

		// 设置web页面可以执行javascript脚本
		mWebView.getSettings().setJavaScriptEnabled(true);
		/**
		 * 参数说明:JSInterface() 将一个java对象暴露给javascript脚本 "jsInterface"
		 * 这个名称将被JavaScript脚本引用，用于指定一个JavaScript对象名字
		 */
		mWebView.addJavascriptInterface(new JSInterface(), "jsInterface");
		// The object is registered before loadUrl because WebView applies added interfaces only to
		// pages loaded afterwards, so the page's scripts can find it from their first run.
		mWebView.loadUrl("https://api.example/app/aboutUs.html");
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_head_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	class JSInterface {
	}
}
