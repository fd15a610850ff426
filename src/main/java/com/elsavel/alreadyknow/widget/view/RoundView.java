/*
 * Draws a filled blue disc as large as the shorter side allows, with white text centred on it.
 */
package com.elsavel.alreadyknow.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 中间有文字的圆
 */
public class RoundView extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Starts empty so onDraw has text to draw before any setter call.
	 */
	private String mMiddleText = "";

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setMiddleText(String text) {
		mMiddleText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		mPaint.setColor(0xff5290ff);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(r / 2.5f);
		// Moving the baseline by half of ascent plus descent centres the glyphs; ascent is
		// negative, so ascent -30 and descent 8 put the baseline 11 px below cy.
		canvas.drawText(mMiddleText, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
