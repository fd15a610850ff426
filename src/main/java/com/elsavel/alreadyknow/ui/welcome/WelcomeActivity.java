/*
 * Acts as a splash screen that waits two seconds, then routes by the stored token. With no token
 * it goes to the one-time guide or to login. Otherwise it applies the user's authority level and
 * opens the main screen.
 */
package com.elsavel.alreadyknow.ui.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.elsavel.alreadyknow.R;
import com.elsavel.alreadyknow.base.BaseActivity;
import com.elsavel.alreadyknow.ui.login.LoginActivity;
import com.elsavel.alreadyknow.ui.main.MainActivity;
import com.elsavel.alreadyknow.util.AuthorityUtils;
import com.elsavel.alreadyknow.util.TokenUtils;

public class WelcomeActivity extends BaseActivity {

	private String token = "";
	/**
	 * 延时结束后根据是否已有token跳转到对应页面
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			token = TokenUtils.getToken(WelcomeActivity.this);
			// 令牌过期时 getToken 已打开登录页并关闭本页
			if(isFinishing()){
				return;
			}
			// An empty string from getToken sends the user through startWelcome.
			if(token.equals("")){
				startWelcome();
			}
			else{
				// Copies the stored authority level into KnowApplication before MainActivity
				// starts.
				AuthorityUtils.setUserAuthority(WelcomeActivity.this);
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			}
			finish();
		}
	};
			
	
	@Override
	public void setView() {
		 setContentView(R.layout.activity_welcome);
	}

	@Override
	public void initView() {
		Message msg= Message.obtain();
		msg.obj = System.currentTimeMillis();
		// The message carries only a timestamp, which handleMessage never reads; only its arrival
		// 2000 ms later matters.
		handler.sendMessageDelayed(msg, 2000);
	}

	@Override
	public void setListener() {
		
	}

	@Override
	protected void onDestroy() {
		// 延时内离开本页时不再跳转
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void startWelcome(){
		SharedPreferences share = getSharedPreferences("share", MODE_PRIVATE);
		// The flag defaults to true, so a fresh install sees the guide. It is committed as false
		// before the guide starts, so later launches without a token go straight to login.
		boolean isFirstRun = share.getBoolean("isFirstRun", true);
		SharedPreferences.Editor edit = share.edit();
		if(isFirstRun)
		{
			edit.putBoolean("isFirstRun", false);
			edit.commit();
			startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
		}
		else{
			startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
		}
		finish();
	}
}
