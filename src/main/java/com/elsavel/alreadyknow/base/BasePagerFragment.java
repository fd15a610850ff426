/*
 * Base fragment for pages in a pager. It builds its view once through setView, field injection,
 * initView and setListener, and turns visibility-hint changes into onVisible and onInvisible
 * calls, with onVisible running the subclass's lazyLoad. It also carries a shared loading dialog,
 * activity launches with a slide transition, and default network callbacks that show a toast or
 * log and then dismiss the dialog.
 */
package com.elsavel.alreadyknow.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.http.HttpReqManager;
import com.elsavel.alreadyknow.http.IHttpReqCallback;
import com.elsavel.alreadyknow.util.Logger;
import com.elsavel.alreadyknow.widget.dialog.CustomDialog;

/**
 * 
 * @description view pager fragment基类
 * 
 */
public abstract class BasePagerFragment extends Fragment implements
		IHttpReqCallback {

	/** 总view */
	private View rootView;
	/** 当前页面是否可见 */
	protected boolean isVisible;
	/** 上下文 */
	protected Context mContext;
	/** 上个请求网络task */
	private HttpReqManager.HttpAsyncTask mCurrentTask = null;
	/** 加载对话框 */
	private CustomDialog mCustomDialog = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached after the first call, so a recreated page view reuses the same
		// instance and the hooks run only once. setView must come before injection because the
		// injected fields come from its view.
		if (rootView == null) {
			rootView = setView(inflater, container);
			ViewUtils.inject(this, rootView);
			initView();
			setListener();
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getUserVisibleHint reflects the value just passed to super, so isVisible always matches
		// the latest hint. lazyLoad runs on every change to visible, not just the first, and a
		// pager can set the hint before onCreateView, so implementations must handle repeat calls
		// and views that do not exist yet.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	/**
	 * This does nothing by default, so hiding a page stops no work unless a subclass overrides it.
	 */
	protected void onInvisible() {
	}

	protected abstract void lazyLoad();

	@Override
	public void startActivity(Intent intent) {
		if (getActivity() != null) {
			super.startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_right,
					R.anim.out_left);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getActivity() != null) {
			super.startActivityForResult(intent, requestCode);
			// The transition must follow the launch immediately to take effect; with no attached
			// activity, nothing is started.
			getActivity().overridePendingTransition(R.anim.in_right,
					R.anim.out_left);
		}
	}

	/**
	 * 提示char信息
	 */
	protected void showToast(final String str) {
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), str,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示char信息
	 */
	protected void showToast(final int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity().getApplicationContext(), resId,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 初始化view */
	public abstract View setView(LayoutInflater inflater, ViewGroup container);

	/** 初始化变量 */
	public abstract void initView();

	/** 设置监听 */
	public abstract void setListener();

	public void showLoadingDialog() {
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog(getActivity());
			mCustomDialog.setCancelable(true);
			mCustomDialog.setCanceledOnTouchOutside(false);
		}
		if (!mCustomDialog.isShowing()) {
			mCustomDialog.show();
		}
	}

	public void showLoadingDialog(String message) {

		// A fresh dialog carrying the new message is built whenever none is showing; a dialog that
		// is already showing keeps its old text. Both overloads share this one field.
		if (mCustomDialog == null || !mCustomDialog.isShowing()) {
			mCustomDialog = new CustomDialog(getActivity(), message);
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

	public HttpReqManager.HttpAsyncTask httpSingleRequest(final String url,
			final boolean requestByPost, final String params,
			IHttpReqCallback callback, int callbackId) {
		Logger.printLog(url + params);
		// Each call overwrites the stored task, so only the newest request is tracked; the task is
		// returned so the caller can hold or cancel it.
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
		// The response bytes are turned into text with the default charset only for logging.
		// Overrides of these callbacks need to call super to keep the dialog dismissal.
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

	/** 取消上个请求 */
	private void cancelRequest() {
		// Only the task from the most recent httpSingleRequest call can be reached and cancelled
		// here.
		if (mCurrentTask != null) {
			mCurrentTask.cancel(false);
		}
	}
}
