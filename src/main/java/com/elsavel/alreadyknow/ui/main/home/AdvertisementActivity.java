/*
 * Shows an advertisement web page inside the app, loading the link passed in the launching
 * Intent's "adLinks" extra. setView, initView and setListener are BaseActivity hooks. The
 * @ViewInject fields must be bound to the inflated layout before initView and setListener use
 * them. When the extra is empty, a fixed default page loads instead.
 */
package com.elsavel.alreadyknow.ui.main.home;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.widget.WebViewEx;

/**
 * 文 件 名:   AdvertisementActivity.java
 * 功能说明: 内页广告
 */
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.layout_head_left)
	private View leftView;
	@ViewInject(R.id.head_text)
	private TextView headText;
	@ViewInject(R.id.webViewEx_advertisement)
	private WebViewEx mWebViewEx;
	
	private String adLinks = "";
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_advertisement);

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		leftView.setVisibility(View.VISIBLE);
		headText.setText(getResources().getString(R.string.detail));
		
		// JavaScript is enabled so the loaded page can run scripts and reach the "jsInterface"
		// object registered on the next line.
		mWebViewEx.getSettings().setJavaScriptEnabled(true);
		mWebViewEx.addJavascriptInterface(new JSInterface(), "jsInterface");
		// The extra chosen by the launching screen decides the page; an empty string falls back to
		// the fixed default page below.
		adLinks = getIntent().getStringExtra("adLinks");
		if(adLinks.equals("")){
			mWebViewEx.loadUrl("https://www.baidu.com");
		}else{
			mWebViewEx.loadUrl(adLinks);
		}
	}

	@Override
	public void setListener() {
		leftView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the header's left button is handled, and it acts as back.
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
