/*
 * Static shortcuts that build the project's AlertDialog through its builder chain and show it at
 * once. One variant has a single 确定 button. The others pair a confirm button with 取消, optionally
 * adding a message body and a custom confirm label. Only the confirm button forwards the clicked
 * View to the caller's listener; the 取消 handlers are empty.
 */
package com.elsavel.alreadyknow.util;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.elsavel.alreadyknow.widget.dialog.AlertDialog;

public class DialogUtils {
	/**
	 * 消息提示框（确定形式，只显示文字），提示后执行事件
	 * @param mContext
	 * @param message
	 * @param onClick
	 */
	public static void singleDialog(Context mContext , String message, final OnClickListener onClick ){
		// The single button is registered as the negative button and calls onClick without a null
		// check, so a null listener fails on click.
		final AlertDialog mDialog = new AlertDialog(mContext).builder().setMsg(message).setNegativeButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClick.onClick(v);
			}
		});
		mDialog.show();
	}
	
	/**
	 * 消息提示框（可互动的，显示标题和确定取消按钮）
	 */
	public static void doubleDialog(Context mContext , String title, final OnClickListener onClickLeft ){
		// The positive button forwards to onClickLeft without a null check, so callers must pass a
		// listener.
		final AlertDialog mDialog = new AlertDialog(mContext).builder().setTitle(title).setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickLeft.onClick(v);
			}
		}).setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mDialog.show();
	}
	
	/**
	 * 消息提示框（可互动的，显示标题和自定义左按钮）
	 */
	public static void doubleDialog(Context mContext , String title,String sureText,final OnClickListener onClickLeft ){
		// Matches the version above, except that sureText replaces 确定 as the confirm label;
		// ExitUtils calls it with 退出.
		final AlertDialog mDialog = new AlertDialog(mContext).builder().setTitle(title).setPositiveButton(sureText, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickLeft.onClick(v);
			}
		}).setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mDialog.show();
	}
	
	/**
	 * 消息框（可互动的，双按钮，显示标题及提示内容）
	 */
	public static void doubleDialogAndTitle(final Context mContext,
			final String title, final String message,
			final OnClickListener onClickLeft) {
		// Adds a message body under the title; otherwise it matches the three-argument
		// doubleDialog.
		final AlertDialog dialog = new AlertDialog(mContext).builder()
				.setTitle(title).setMsg(message).setPositiveButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickLeft.onClick(v);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
		dialog.show();
	}
	
	/**
	 * 消息框（可互动的，双按钮，显示标题及提示内容,自定义左按钮）
	 */
	public static void doubleDialogAndTitle(final Context mContext,
			final String title, final String message, final String sureText,
			final OnClickListener onClickLeft) {
		// Combines the message body with a caller-chosen confirm label.
		final AlertDialog dialog = new AlertDialog(mContext).builder()
				.setTitle(title).setMsg(message).setPositiveButton(sureText, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickLeft.onClick(v);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
		dialog.show();
	}
	
}
