/*
 * Base for the app's screens: onCreate registers the activity with AppManager and for the exit
 * broadcast, then runs the subclass hooks setView, initView and setListener around view injection.
 * Requests start in httpSingleRequest and answer through the IHttpReqCallback methods here, whose
 * failure cases show a toast and close the shared loading dialog; subclasses override the success
 * case to parse results.
 */
package com.elsavel.alreadyknow.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.elsavel.alreadyknow.AppManager;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.http.HttpReqManager;
import com.elsavel.alreadyknow.http.IHttpReqCallback;
import com.elsavel.alreadyknow.util.Logger;
import com.elsavel.alreadyknow.widget.dialog.CustomDialog;

/**
 * 
 * @description activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity implements IHttpReqCallback {

	/** 上下文 */
	protected Context mContext;
	/** 上个请求网络task */
	private HttpReqManager.HttpAsyncTask mCurrentTask = null;
	/** 加载对话框 */
	private CustomDialog mCustomDialog = null;

	/** 退出程序广播（ExitUtils 发送） */
	private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		registerReceiver(mExitReceiver, new IntentFilter("ACTION_BROADCAST_EXIT_APP"));
		// setView must run first because ViewUtils.inject finds the @ViewInject views in the
		// content it sets, and initView and setListener then use those fields.
		setView();
		ViewUtils.inject(this);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate: stops the exit receiver, drops the activity from AppManager and closes
		// a showing dialog before the window goes away.
		unregisterReceiver(mExitReceiver);
		AppManager.getAppManager().finishActivity(this);
		disMissDialog();
		super.onDestroy();
	}

	/** 显示加载对话框 */
	public void showLoadingDialog() {
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog(this);
			mCustomDialog.setCancelable(true);
			mCustomDialog.setCanceledOnTouchOutside(false);
		}

		if (!mCustomDialog.isShowing()) {
			mCustomDialog.show();
		}
	}

	/**
	 * Unlike the no-argument form, builds a new dialog whenever none is showing, so the message
	 * takes effect; while one is showing the call does nothing and the old message stays.
	 */
	public void showLoadingDialog(String message) {
		if (mCustomDialog == null || !mCustomDialog.isShowing()) {
			mCustomDialog = new CustomDialog(this, message);
			mCustomDialog.setCancelable(true);
			mCustomDialog.setCanceledOnTouchOutside(false);
		}

		if (!mCustomDialog.isShowing()) {
			mCustomDialog.show();
		}
	}

	public void disMissDialog() {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_right, R.anim.out_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_right, R.anim.out_left);
	}

	/**
	 * 提示char信息
	 */
	protected void showToast(final String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示char信息
	 */
	protected void showToast(final int resId) {
		Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	/** 初始化view */
	public abstract void setView();

	/** 初始化变量 */
	public abstract void initView();

	/** 设置监听 */
	public abstract void setListener();

	/**
	 * Logs the URL followed by the params, starts the task at once and keeps it as mCurrentTask;
	 * the answer later reaches the callback with callbackId, so one handler can tell requests
	 * apart.
	 */
	public HttpReqManager.HttpAsyncTask httpSingleRequest(final String url,
			final boolean requestByPost, final String params,
			IHttpReqCallback callback, int callbackId) {
		Logger.printLog(url + params);
		mCurrentTask = HttpReqManager.getRequestTasker(url, requestByPost,
				params, callback, callbackId);
		mCurrentTask.execute();
		return mCurrentTask;
	}

	@Override
	public void onHttpReqDataError(int callbackId) {
		showToast(R.string.net_dataerror);
		disMissDialog();
	}

	@Override
	public void onHttpReqConnFail(int callbackId) {
		showToast(R.string.net_connect_break);
		disMissDialog();
	}

	@Override
	public void onHttpReqTimeout(int callbackId) {
		showToast(R.string.net_timeout);
		disMissDialog();
	}

	@Override
	public void onHttpReqServerRefused(int callbackId) {
		showToast(R.string.net_refused);
		disMissDialog();
	}

	@Override
	public void onHttpReqConnSuccess(byte[] buffer, int callbackId) {
		Logger.printLog(new String(buffer));
		disMissDialog();
	}

	@Override
	public void onHttpReqStart(int callbackId) {

	}

	@Override
	public void onHttpReqEnd(int callbackId) {

	}

	@Override
	public void onHttpReqCancelled(int callbackId) {
		showToast(R.string.net_cancel);
		disMissDialog();
	}

}
