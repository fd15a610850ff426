/*
 * Wraps a full-width dialog anchored to the bottom of the screen that holds a NumberPicker limited
 * to 0–100; the confirm button closes it and passes the chosen number as text to the listener.
 */
package com.elsavel.alreadyknow.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.NumberPicker;

import com.elsavel.alreadyknow.R;

/**
 * 底部弹出的滚轮，选择0~100的整数百分比
 */
public class WheelDialog {
	private Dialog mDialog;
	private NumberPicker mNumberPicker;
	private onDisMissListener mListener;

	public WheelDialog(Context context) {
		mDialog = new Dialog(context, R.style.widget_dialog);
		mDialog.setContentView(R.layout.layout_wheel_dialog);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mNumberPicker = (NumberPicker) mDialog.findViewById(R.id.wheel_dialog_picker);
		mNumberPicker.setMinValue(0);
		mNumberPicker.setMaxValue(100);
		// 确定：关闭并回传选中的数值
		mDialog.findViewById(R.id.wheel_dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before the user confirms; e.g. a value of 35 is
				// delivered as "35".
				mDialog.dismiss();
				mListener.onDisMiss(String.valueOf(mNumberPicker.getValue()));
			}
		});
	}

	public void showNumberWheelPicker(View parent) {
		mDialog.show();
	}

	public void setItemIndex(int index) {
		// The range starts at 0, so the index equals the value: 35 selects 35.
		mNumberPicker.setValue(index);
	}

	public void setOnDisMissListener(onDisMissListener listener) {
		mListener = listener;
	}

	public interface onDisMissListener {
		void onDisMiss(String text);
	}
}
