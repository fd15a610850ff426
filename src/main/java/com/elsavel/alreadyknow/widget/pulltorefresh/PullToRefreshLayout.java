/*
 * Places a Pullable list between a header label and a footer label and moves all three by a pull
 * offset. dispatchTouchEvent turns drags into the offset and a state; a release past the threshold
 * switches to refreshing or loading and calls the listener. refreshFinish or loadmoreFinish brings
 * the offset back to 0, and onLayout places the views from the offset.
 */
package com.elsavel.alreadyknow.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局，第一个子控件为实现了Pullable的列表
 */
public class PullToRefreshLayout extends RelativeLayout {
	private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4;
	private int mState = INIT;
	private OnRefreshListener mListener;
	private View mContentView;
	private TextView mHeadText;
	private TextView mFootText;
	/* 触发刷新或加载的拉动距离 */
	private int mDist;
	/* 下拉为正，上拉为负 */
	private float mOffset;
	private float mLastY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, e.g. 120 px at density 2.
		mDist = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the labels are added, so index 0 is still the inflated list.
		mContentView = getChildAt(0);
		mHeadText = addText();
		mFootText = addText();
		changeState(INIT);
	}

	private TextView addText() {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, mDist));
		return text;
	}

	private void changeState(int state) {
		mState = state;
		mHeadText.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新" : state == REFRESHING ? "正在刷新…" : "下拉刷新");
		mFootText.setText(state == RELEASE_TO_LOAD ? "释放立即加载" : state == LOADING ? "正在加载…" : "上拉加载更多");
	}

	private void setOffset(float offset) {
		mOffset = offset;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// 阻力系数为2
			float dy = (y - mLastY) / 2;
			Pullable pullable = (Pullable) mContentView;
			if (mState == REFRESHING || mState == LOADING) {
				// While refreshing or loading, drags pass to the list untouched.
				break;
			}
			if (mOffset > 0 || mOffset == 0 && dy > 0 && pullable.canPullDown()) {
				// Clamped at 0, so dragging back up ends the pull instead of turning into a pull
				// up within this branch.
				setOffset(Math.max(0, mOffset + dy));
				changeState(mOffset >= mDist ? RELEASE_TO_REFRESH : INIT);
			} else if (mOffset < 0 || dy < 0 && pullable.canPullUp()) {
				setOffset(Math.min(0, mOffset + dy));
				changeState(-mOffset >= mDist ? RELEASE_TO_LOAD : INIT);
			} else {
				break;
			}
			// 拉动时列表不滚动、不响应点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
			if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				setOffset(mDist);
				// The listener must be set before a release past the threshold; the offset stays
				// at mDist until refreshFinish is called.
				mListener.onRefresh(this);
			} else if (mState == RELEASE_TO_LOAD) {
				changeState(LOADING);
				setOffset(-mDist);
				mListener.onLoadMore(this);
			} else if (mState == INIT) {
				setOffset(0);
			}
			break;
		}
		mLastY = y;
		super.dispatchTouchEvent(ev);
		// Returning true keeps this layout receiving the whole gesture.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) mOffset;
		int height = mContentView.getMeasuredHeight();
		// RelativeLayout rules are ignored here; at offset 0 the header sits just above the top
		// edge and the footer just below the list.
		mHeadText.layout(0, offset - mDist, r - l, offset);
		mContentView.layout(0, offset, r - l, offset + height);
		mFootText.layout(0, offset + height, r - l, offset + height + mDist);
	}

	/** 刷新结束，result：0成功，1失败 */
	public void refreshFinish(int result) {
		changeState(INIT);
		setOffset(0);
	}

	/** 加载结束，result：0成功，1失败 */
	public void loadmoreFinish(int result) {
		changeState(INIT);
		setOffset(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
