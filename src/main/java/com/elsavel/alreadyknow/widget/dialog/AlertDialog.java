/*
 * Fluent wrapper around a Dialog built from a layout with a title, a message and two buttons.
 * builder() creates the dialog and looks up the views, so it must be called before any setter or
 * show(), which would otherwise find null fields. Each setter fills one view and makes it visible,
 * and the chain ends with show().
 */
package com.elsavel.alreadyknow.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;

/**
 * 提示对话框：标题、内容和一到两个按钮，只显示设置过的部分
 */
public class AlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleText;
	private TextView mMsgText;
	private Button mPositiveButton;
	private Button mNegativeButton;

	public AlertDialog(Context context) {
		mContext = context;
	}

	public AlertDialog builder() {
		// Each builder() call creates a new dialog and replaces the stored views.
		mDialog = new Dialog(mContext, R.style.widget_dialog);
		mDialog.setContentView(R.layout.layout_alert_dialog);
		mTitleText = (TextView) mDialog.findViewById(R.id.alert_dialog_title);
		mMsgText = (TextView) mDialog.findViewById(R.id.alert_dialog_msg);
		mPositiveButton = (Button) mDialog.findViewById(R.id.alert_dialog_positive);
		mNegativeButton = (Button) mDialog.findViewById(R.id.alert_dialog_negative);
		return this;
	}

	public AlertDialog setTitle(String title) {
		mTitleText.setText(title);
		mTitleText.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mMsgText.setText(msg);
		mMsgText.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setPositiveButton(String text, OnClickListener listener) {
		setButton(mPositiveButton, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, OnClickListener listener) {
		setButton(mNegativeButton, text, listener);
		return this;
	}

	/** 点击按钮先执行监听，再关闭对话框 */
	private void setButton(Button button, String text, final OnClickListener listener) {
		// The listener must not be null, because the wrapper calls it on every click.
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
