/*
 * Draws a grey ring with a coloured arc for a signed percentage, the value as centred text and an
 * optional caption below it. Each setter stores its value and invalidates, so onDraw repaints from
 * the fields.
 */
package com.elsavel.alreadyknow.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：显示收益率及其说明，正收益为红色，负收益为绿色
 */
public class RoundProgressView extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	private String mText;
	/* 百分数，可为负 */
	private double mProgress;

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setProgress(double progress) {
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		float stroke = r / 8;
		// The stroke is an eighth of the radius, and the oval is inset by half a stroke so the
		// ring stays inside the view: r 80 gives stroke 10 and a box 5 px in from each side.
		mRect.set(cx - r + stroke / 2, cy - r + stroke / 2, cx + r - stroke / 2, cy + r - stroke / 2);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0xffdddddd);
		canvas.drawOval(mRect, mPaint);
		// Negative progress is green; zero and positive progress are red.
		mPaint.setColor(mProgress < 0 ? 0xff2ead5c : 0xfffb4d3d);
		// The arc starts at 12 o'clock and sweeps clockwise by |progress| capped at 100, times 3.6
		// degrees, so -25 sweeps 90 degrees and 150 draws a full ring.
		canvas.drawArc(mRect, -90, (float) Math.min(Math.abs(mProgress), 100) * 3.6f, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(r / 3);
		// The text shows the signed value to two decimals, e.g. -25 as -25.00%; the centre y is
		// its baseline, so it sits just above the centre.
		canvas.drawText(String.format("%.2f%%", mProgress), cx, cy, mPaint);
		if (mText != null) {
			mPaint.setColor(0xff8e9295);
			mPaint.setTextSize(r / 4);
			// The caption baseline is r/2.5 below the centre, inside the ring.
			canvas.drawText(mText, cx, cy + r / 2.5f, mPaint);
		}
	}
}
