/*
 * Draws a header bitmap behind the scroll content and, while the view is at scroll top, turns
 * downward drags into a zoom. dispatchTouchEvent grows mZoom, setZoom moves the first child down
 * by that amount, and dispatchDraw enlarges the bitmap by the same height. Lifting the finger or a
 * cancel resets the zoom to 0.
 */
package com.elsavel.alreadyknow.widget.scrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 顶部画有头部图片的ScrollView，在顶部下拉时图片放大、内容下移，松手复原
 */
public class ZoomScrollView extends MyScrollView {
	private Bitmap mHeaderImage;
	private Rect mRect = new Rect();
	/* 下拉放大的高度 */
	private int mZoom;
	private float mLastY;

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderImage(Bitmap bitmap) {
		mHeaderImage = bitmap;
		invalidate();
	}

	private void setZoom(int zoom) {
		// Negative values clamp to 0, so dragging back up past the start stops at the rest
		// position; a child at index 0 must exist.
		mZoom = Math.max(0, zoom);
		getChildAt(0).setTranslationY(mZoom);
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// dy is taken before mLastY is updated on every event, DOWN included, so the first MOVE
		// measures from the down point.
		float dy = ev.getY() - mLastY;
		mLastY = ev.getY();
		int action = ev.getActionMasked();
		// At scroll top a downward pull starts the zoom, and once zoomed an upward drag shrinks it
		// instead of scrolling.
		if (action == MotionEvent.ACTION_MOVE && getScrollY() == 0 && (mZoom > 0 || dy > 0)) {
			// Half of the finger travel becomes zoom: a 40 px drag adds 20 px.
			setZoom(mZoom + (int) (dy / 2));
			// 放大时内容不滚动、不响应点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setZoom(0);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mHeaderImage != null) {
			// 图片铺满宽度，放大时保持比例、水平居中
			int height = getWidth() * mHeaderImage.getHeight() / mHeaderImage.getWidth() + mZoom;
			int width = height * mHeaderImage.getWidth() / mHeaderImage.getHeight();
			mRect.set((getWidth() - width) / 2, 0, (getWidth() + width) / 2, height);
			canvas.drawBitmap(mHeaderImage, null, mRect, null);
		}
		// The image is drawn before the children, so the content paints over it.
		super.dispatchDraw(canvas);
	}
}
