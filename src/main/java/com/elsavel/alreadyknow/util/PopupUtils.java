/*
 * Shows a bottom sheet offering album or camera. showPhotoPopupWindow stores the two callbacks in
 * static fields, then initPopupWindow builds the popup if none is held, dims the calling Activity
 * and installs the dismiss and cancel handlers. Finally the two visible buttons are labelled and
 * wired, and the popup appears at the bottom of the anchor's window. Every dismissal restores the
 * window and clears the shared state, so the next call starts from fresh views.
 */
package com.elsavel.alreadyknow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elsavel.alreadyknow.R;

/**
 * One shared bottom popup serves all callers. Its views are inflated from the context passed when
 * none is held, and let go when the popup is dismissed, so no Activity is kept after its use.
 */
public class PopupUtils {
    private static PopupWindow popupWindow = null;
    private static Button first;
    private static Button second;
    private static Button third;
    private static Button cancelBtn;

    private static View.OnClickListener firstOnClick;
    private static View.OnClickListener secondOnClick;
    private static View.OnClickListener thirdOnClick;
    /**
     * The context is cast to Activity here and in the dismiss listener, so any other Context type
     * throws ClassCastException.
     */
    private static void initPopupWindow(Context mContext) {
        if (null == popupWindow) {
            View customView = LayoutInflater.from(mContext).inflate(
                    R.layout.popupwindow_item, null);
            popupWindow = new PopupWindow(customView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            first = (Button) customView.findViewById(R.id.popup_first);
            second = (Button) customView.findViewById(R.id.popup_second);
            third = (Button) customView.findViewById(R.id.popup_third);
            cancelBtn = (Button) customView.findViewById(R.id.popup_cancel);
        }

        // Halving the window alpha dims the caller while the popup is up; onDismiss sets it back
        // to 1.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(lp);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 这是为了点击“返回Back”也能使其消失，并且并不会影响你的背景（例如：你的popWindow的布局不是PopupWindows的全屏，如果非要点击这下”Back“键消失，
        // 那么需要设置PopupWindows的popWindow.setBackgroundDrawable(new
        // BitmapDrawable()); ）
        popupWindow.setFocusable(true);

        // 设置popWindow的显示和消失动画

        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        // Re-installed on every call, so it restores the window of the most recent caller.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
                // 放开这次的界面，下次由调用方的界面重新生成
                popupWindow = null;
                first = second = third = cancelBtn = null;
                secondOnClick = thirdOnClick = null;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 销毁弹出框
                popupWindow.dismiss();

            }
        });

    }
    /**
     * The anchor view must already be attached to a window, since showAtLocation places the popup
     * through it. The callbacks are stored before initPopupWindow, and the click handlers read
     * them only when a button is pressed.
     */
    public static void showPhotoPopupWindow(Context mContext, View view, View.OnClickListener album, View.OnClickListener takePhoto) {
        secondOnClick = album;
        thirdOnClick = takePhoto;
        initPopupWindow(mContext);
        second.setText(mContext.getResources().getString(R.string.personal_setting_select_album));
        third.setText(mContext.getResources().getString(R.string.personal_setting_take_photo));
        // Only two choices are offered, so the first button is hidden.
        first.setVisibility(View.GONE);

        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The callback has to run before dismiss, because dismiss calls onDismiss, which
                // nulls secondOnClick and the buttons.
                secondOnClick.onClick(arg0);
                popupWindow.dismiss();
            }
        });
        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same order as above: thirdOnClick is cleared by the dismissal that follows.
                thirdOnClick.onClick(arg0);
                // 销毁弹出框
                popupWindow.dismiss();

            }
        });


        // 显示popWindow时view指明popWindow在窗口的位置，Gravity.*是指明popWindow在窗口的位置
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }
}
