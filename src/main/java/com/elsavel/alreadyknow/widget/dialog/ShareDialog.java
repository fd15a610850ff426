/*
 * Shows four share icons in a PopupWindow centred over a given view and reports the tapped one to
 * a ShareOnClickListener as an int type. showDialog builds the popup when needed, wires the click
 * handlers, then starts an entrance animation that passes from icon to icon through three
 * Handlers, each start scheduling the next icon 100 ms later. Dismissing the popup clears
 * popupWindow, so the next showDialog inflates a fresh layout. setOnShareClickListener must be
 * called before any icon is tapped.
 */
package com.elsavel.alreadyknow.widget.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.elsavel.alreadyknow.R;

/**
 * 
 * @Description:分享dialog
 *
 */
public class ShareDialog {
	/**
	 * Non-null from the first showDialog until the popup is dismissed; the icon fields keep
	 * pointing at the most recently inflated layout.
	 */
	private PopupWindow popupWindow;
	private Context mContext;
	private ImageView sinaImage;
	private ImageView wechatImage;
	private ImageView wechatFriendImage;
	private ImageView smsImage;
	private ShareOnClickListener mListener = null;
	public ShareDialog(Context context) {
		mContext = context ;
	}
	
	public void showDialog(View v){
		// While a popup is already held, calling showDialog again only rebinds the listeners and
		// reruns the animation on the existing icons.
		if (popupWindow == null) {
			View mView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_dialog_share, null);
			popupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			sinaImage = (ImageView) mView.findViewById(R.id.imageView_sina);
			wechatImage = (ImageView) mView.findViewById(R.id.imageView_wechat);
			wechatFriendImage = (ImageView) mView.findViewById(R.id.imageView_wechat_friend);
			smsImage = (ImageView) mView.findViewById(R.id.imageView_sms);
		}
		initListener();
		initAnim(mContext);
		
		// A background drawable combined with outside-touchable and focusable lets a touch outside
		// the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Dropping the reference here is what makes the next showDialog inflate a new layout
		// instead of reusing the dismissed one.
		popupWindow.setOnDismissListener(new OnDismissListener() {//监听被销毁后PopWindow
					@Override
					public void onDismiss() {
						popupWindow = null;
					}
				});
	}
	
	/**
	 * Type codes passed to the listener are 1 for wechatImage, 2 for wechatFriendImage, 3 for
	 * sinaImage and 4 for smsImage, and each tap then dismisses the popup. showDialog must have
	 * set the icon fields before this runs.
	 */
	public void initListener(){
		sinaImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClick(3);
				popupWindow.dismiss();
			}
		});
		wechatImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClick(1);
				popupWindow.dismiss();
			}
		});
		wechatFriendImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClick(2);
				popupWindow.dismiss();
			}
		});
		smsImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClick(4);
				popupWindow.dismiss();
			}
		});
	}
	
	private Animation animationOpen1;
	private Animation animationOpen2;
	private Animation animationOpen3;
	private Animation animationOpen4;
	/**
	 * Loads four separate Animation instances from the same resource so each icon runs its own
	 * copy. Only sinaImage is started here; the rest follow through the handlers. For example,
	 * sina starts at 0 ms, wechat at about 100 ms, wechat friend at about 200 ms and sms at about
	 * 300 ms, and each icon is set VISIBLE when its own animation ends.
	 */
	public void initAnim(Context mContext){
		animationOpen1 = AnimationUtils.loadAnimation(mContext, R.anim.share_anim_open);
		animationOpen2 = AnimationUtils.loadAnimation(mContext, R.anim.share_anim_open);
		animationOpen3 = AnimationUtils.loadAnimation(mContext, R.anim.share_anim_open);
		animationOpen4 = AnimationUtils.loadAnimation(mContext, R.anim.share_anim_open);
		sinaImage.startAnimation(animationOpen1);
		animationOpen1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Message msg = Message.obtain();
				msg.obj = System.currentTimeMillis();
				handler1.sendMessageDelayed(msg, 100);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				sinaImage.setVisibility(View.VISIBLE);
			}
		});
		animationOpen2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Message msg = Message.obtain();
				msg.obj = System.currentTimeMillis();
				handler2.sendMessageDelayed(msg, 100);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				wechatImage.setVisibility(View.VISIBLE);
			}
		});
		animationOpen3.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				Message msg = Message.obtain();
				msg.obj = System.currentTimeMillis();
				handler3.sendMessageDelayed(msg, 100);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				wechatFriendImage.setVisibility(View.VISIBLE);
			}
		});
		// Last link in the chain, so its start schedules nothing further.
		animationOpen4.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				smsImage.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Built with the no-argument Handler constructor, so each handler binds to the Looper of the
	 * thread that constructs the ShareDialog. Only the message's arrival matters; its content is
	 * never read.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			wechatImage.startAnimation(animationOpen2);
		}
	};
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			wechatFriendImage.startAnimation(animationOpen3);
		}
	};
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			smsImage.startAnimation(animationOpen4);
		}
	};
    
	public void setOnShareClickListener(ShareOnClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Receives the type code of the tapped icon; initListener defines which icon maps to which
	 * code.
	 */
	public interface ShareOnClickListener {
		public void onClick(int type);
	}
	
	
}
