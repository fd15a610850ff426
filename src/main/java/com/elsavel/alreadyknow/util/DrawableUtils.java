/*
 * Maps a position from 1 to 20 onto the drawable resources progressbar_1 to progressbar_20. Each
 * position loads one resource through the caller's Context.
 */
package com.elsavel.alreadyknow.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elsavel.alreadyknow.R;

public class DrawableUtils {
	/**
	 * 根据位置返回对应的背景图片，不在1到20之间时返回null
	 * @param mContext
	 * @param position
	 */
	public static Drawable setBackDrawable(Context mContext , int position){
		// Starts as null and stays null for any position not listed, such as 0, 21 or a negative
		// number. Callers must check the result before applying it as a background.
		Drawable mDrawable = null;
		// Each case looks up its resource again through Resources.getDrawable on every call, and
		// nothing is cached here. For example, position 7 returns progressbar_7. Adding a step
		// means adding both a case and a drawable with the next number.
		switch (position) {
		case 1:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_1);
			break;			
		case 2:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_2);
			break;	
		case 3:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_3);
			break;	
		case 4:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_4);
			break;	
		case 5:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_5);
			break;
		case 6:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_6);
			break;
		case 7:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_7);
			break;
		case 8:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_8);
			break;
		case 9:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_9);
			break;
		case 10:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_10);
			break;
		case 11:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_11);
			break;
		case 12:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_12);
			break;
		case 13:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_13);
			break;
		case 14:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_14);
			break;
		case 15:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_15);
			break;
		case 16:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_16);
			break;
		case 17:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_17);
			break;
		case 18:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_18);
			break;
		case 19:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_19);
			break;	
		case 20:
			mDrawable = mContext.getResources().getDrawable(R.drawable.progressbar_20);
			break;	
		default:
			break;
		}			
		
		return	mDrawable;
	}
}
