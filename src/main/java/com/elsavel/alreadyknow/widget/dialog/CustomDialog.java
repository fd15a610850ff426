/*
 * Shows a loading dialog styled by dialog_theme, with a line of text over an animated image. The
 * Dialog framework runs onCreate on the first show; it fills in the title with either the
 * constructor's message or the loading_now string, then starts the AnimationDrawable. show() skips
 * the call while the dialog is already showing.
 */
package com.elsavel.alreadyknow.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.alreadyknow.R;

/**
 * 通用的对话框
 */
public class CustomDialog extends Dialog {

	private Context context;
	private AnimationDrawable animationDrawable;

	private String mMessage;

	public CustomDialog(Context context) {
		super(context , R.style.dialog_theme);
		this.context = context;
	}

	public CustomDialog(Context context , String message) {
		super(context , R.style.dialog_theme);
		this.context = context;
		this.mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progressbar);

		// 设置对话框标题
		TextView title = (TextView) findViewById(R.id.custom_imageview_progress_title);
		title.setText(mMessage == null ? context.getString(R.string.loading_now) : mMessage);
		// 给对话框设置一个进度条。
		ImageView im = (ImageView) findViewById(R.id.custom_imageview_progress_bar);
		// The cast below holds only while anim_loading is a frame animation, because getDrawable
		// must then return an AnimationDrawable.
		im.setImageResource(R.anim.anim_loading);
		// 通过ImageView对象拿到显示的AnimationDrawable
		animationDrawable = (AnimationDrawable) im.getDrawable();
		// 启动加载动画
		animationDrawable.start();
	}

	@Override
	public void show() {
		if(!isShowing()) {
			super.show();
		}
	}
}
