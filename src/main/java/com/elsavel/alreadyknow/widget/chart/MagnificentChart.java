/*
 * Draws a ring chart in which each item is an arc in its own colour, sized by its share of the max
 * value, with the arcs laid end to end clockwise from twelve o'clock. setAnimationState restarts
 * the clock, and onDraw scales every arc by the elapsed time, invalidating itself until one second
 * has passed. The setters only store state and request a redraw.
 */
package com.elsavel.alreadyknow.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.elsavel.alreadyknow.bean.chart.MagnificentChartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形图：各项按value占maxValue的比例、以各自的颜色从顶部顺时针画出
 */
public class MagnificentChart extends View {
	private static final int ANIMATION_DURATION = 1000;
	private List<MagnificentChartItem> mChartItemsList = new ArrayList<MagnificentChartItem>();
	private int mMaxValue = 100;
	private boolean mAnimationState;
	private long mStartTime;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public MagnificentChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setChartItemsList(List<MagnificentChartItem> chartItemsList) {
		mChartItemsList = chartItemsList;
		invalidate();
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		invalidate();
	}

	/** 为true时圆环从零开始展开 */
	public void setAnimationState(boolean state) {
		// Resets the start time even when turning animation off.
		mAnimationState = state;
		mStartTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public void setShadowShowingState(boolean state) {
		if (state) {
			mPaint.setShadowLayer(8, 0, 4, 0x55000000);
		} else {
			mPaint.clearShadowLayer();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		float stroke = r / 3;
		// The arc path sits one stroke inside the bounds and the stroke is centred on it; for a
		// 300x200 view (r 100, stroke about 33) the ring spans roughly 50 to 83 px from the
		// centre.
		mRect.set(cx - r + stroke, cy - r + stroke, cx + r - stroke, cy + r - stroke);
		mPaint.setStrokeWidth(stroke);
		// rate is 1 without animation; with animation, every arc has half its final sweep 500 ms
		// after the start.
		float rate = mAnimationState ? Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ANIMATION_DURATION) : 1f;
		float start = -90;
		for (MagnificentChartItem item : mChartItemsList) {
			float sweep = item.value / mMaxValue * 360 * rate;
			mPaint.setColor(item.color);
			canvas.drawArc(mRect, start, sweep, false, mPaint);
			start += sweep;
		}
		if (rate < 1) {
			invalidate();
		}
	}
}
