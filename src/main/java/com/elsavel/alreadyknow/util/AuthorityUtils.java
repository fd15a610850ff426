/*
 * Turns the integer authority level from TokenUtils into login checks. Levels 2 and 3 count as
 * logged in, and setUserAuthority mirrors levels 0 to 3 into KnowApplication.isLogin.
 */
package com.elsavel.alreadyknow.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.elsavel.alreadyknow.KnowApplication;
import com.elsavel.alreadyknow.ui.login.LoginActivity;

/**
 * 权限判断工具类
 * 
 */
public class AuthorityUtils {
	
	/**
	 * 对用户权限进行分类，以便操作，只适用于登录之后才处于用户权限或者更高权限的功能
	 * 权限判断
	 */
	private static boolean isLogin(int auth){
		// Only 2 and 3 return true; 0, 1 and any other value return false.
		boolean isGo = false;
		switch (auth) {
		case 2:
			isGo =true;
			break;
		case 3:
			isGo =true;
			break;

		default:
			break;
		}
		return isGo;
	}
	
	/**
	 * 权限判断
	 */
	public static boolean OperatAuthority(Activity mContext){
		boolean isLogin = isLogin(TokenUtils.getUserAuthority(mContext));
		// A failed check shows a toast and opens LoginActivity, but the caller still gets false
		// and must skip its own action.
		if(!isLogin){
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
		return isLogin;
	}
	
	/**
	 * 根据不同的用户权限，设置不同的用户操作权限
	 */
	public static void setUserAuthority(Activity mContext){
		// Values outside 0 to 3 leave KnowApplication.isLogin unchanged.
		switch (TokenUtils.getUserAuthority(mContext)) {
		case 0:
			KnowApplication.isLogin = 0;
			break;
		case 1:
			KnowApplication.isLogin = 1;
			break;
		case 2:
			KnowApplication.isLogin = 2;
			break;
		case 3:
			KnowApplication.isLogin = 3;
			break;

		default:
			break;
		}
	}
}
