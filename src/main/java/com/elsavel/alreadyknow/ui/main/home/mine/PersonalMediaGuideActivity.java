/*
 * Shows the media application guide as a web page in a WebView, under a header whose left button
 * goes back. JavaScript is turned on, and an empty JSInterface object is made visible to the
 * page's scripts before the page is loaded.
 */
package com.elsavel.alreadyknow.ui.main.home.mine;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.widget.WebViewEx;

/**
 * <p>
 * 功能：自媒体：申请指南Activity
 * </p>
 */
public class PersonalMediaGuideActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.head_text)
    private TextView headText; // 头部标题

    @ViewInject(R.id.layout_head_left)
    private View leftView; // 头部左

    @ViewInject(R.id.webView_about)
    private WebViewEx mWebView; // WebView

    @Override
    public void setView() {
        setContentView(R.layout.activity_about_us); // 页面
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        leftView.setVisibility(View.VISIBLE);
        headText.setText(getResources().getString(R.string.personal_mediaguide)); // 标题
        // Script execution must be on for the page's scripts to run at all, including any that
        // look up jsInterface.
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，运行JS脚本
        // Registered before loadUrl because an added interface only appears to pages loaded after
        // the call; the class declares no methods.
        mWebView.addJavascriptInterface(new JSInterface(), "jsInterface"); // 设置调用js方法的Html页面所映射的JS对象
        mWebView.loadUrl("https://app.earlynews.example/app/mediaHelp.html"); // 加载需要显示的网页
    }

    @Override
    public void setListener() {
        leftView.setOnClickListener(this); // 左边键
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_head_left: // 左边的按钮
            onBackPressed(); // 后退
            break;
        default:
            break;
        }
    }

    // 映射给页面的JS对象，当前没有方法
    class JSInterface {
    }

}
