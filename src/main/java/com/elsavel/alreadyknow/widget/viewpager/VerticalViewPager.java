/*
 * Stacks pages vertically, page n at n times the view height, and scrolls between them. A drag
 * moves the content with the finger, a release picks the target page, and setCurrentItem animates
 * there with a Scroller that computeScroll steps frame by frame. populate keeps adapter objects in
 * mItems only for the current page and its neighbours, and onLayout places each child by matching
 * it to those objects through isViewFromObject.
 */
package com.elsavel.alreadyknow.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 竖直翻页的ViewPager，第position页位于position倍页高处
 */
public class VerticalViewPager extends ViewGroup {
	private PagerAdapter mAdapter;
	private int mCurItem;
	private Scroller mScroller;
	/* 已创建的页：位置 -> 页对象 */
	private SparseArray<Object> mItems = new SparseArray<Object>();
	private int mTouchSlop;
	private float mDownY;
	private float mLastY;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		// This back-link lets the adapter's notifyDataSetChanged reach dataSetChanged.
		mAdapter.mViewPager = this;
		mCurItem = 0;
		populate();
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	/** 平滑滚动到第item页 */
	public void setCurrentItem(int item) {
		if (mAdapter == null) {
			return;
		}
		// Clamps to a valid page: with 5 pages, 7 becomes 4 and -1 becomes 0; with zero pages
		// count-1 is -1, so the result is 0.
		mCurItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		populate();
		int y = getScrollY();
		// Animates from the current offset to the target page's top: with height 800, at y 1000,
		// page 2 gives dy 600.
		mScroller.startScroll(0, y, 0, mCurItem * getHeight() - y);
		invalidate();
	}

	/** 只保留当前页及前后各一页 */
	private void populate() {
		// Walking backwards keeps the indexes still to be visited valid while removeAt shifts
		// later entries.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			// Pages more than one away from the current page are destroyed: from page 3, pages 2,
			// 3 and 4 stay.
			if (Math.abs(mItems.keyAt(i) - mCurItem) > 1) {
				mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
				mItems.removeAt(i);
			}
		}
		// Creates the missing neighbours, clipped to 0 and count-1: with 3 pages and current page
		// 2, only pages 1 and 2.
		for (int i = Math.max(0, mCurItem - 1); i <= mCurItem + 1 && i < mAdapter.getCount(); i++) {
			if (mItems.get(i) == null) {
				mItems.put(i, mAdapter.instantiateItem(this, i));
			}
		}
	}

	/**
	 * Destroys every held page, then rebuilds around the unchanged mCurItem with the adapter's new
	 * count.
	 */
	void dataSetChanged() {
		for (int i = 0; i < mItems.size(); i++) {
			mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
		}
		mItems.clear();
		populate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly the pager's size, one page per screen.
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child that matches no held object is not laid out.
			for (int j = 0; j < mItems.size(); j++) {
				if (mAdapter.isViewFromObject(child, mItems.valueAt(j))) {
					int top = mItems.keyAt(j) * height;
					child.layout(0, top, r - l, top + height);
				}
			}
		}
		// When no animation is running, the view snaps to the current page, so the page stays
		// aligned after a size change.
		if (mScroller.isFinished()) {
			scrollTo(0, mCurItem * height);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame advances the Scroller, and postInvalidate asks for the next frame until the
		// Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// mDownY anchors both the slop test and the page-flip distance.
			mDownY = mLastY = ev.getY();
			// 竖直滑动由本控件处理，外层ScrollView不拦截
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Intercepts only when a move has gone beyond touch slop from the down point, so taps
		// still reach the children.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A new drag stops any snap animation that is still running.
			mScroller.abortAnimation();
			// The content follows the finger: moving down 30 px scrolls up 30 px.
			scrollBy(0, (int) (mLastY - y));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑动超过三分之一页高时翻页，否则回到当前页
			float dy = mDownY - y;
			// With height 900 the threshold is 300: dragging up 301 px gives the next page,
			// dragging down 301 px the previous one, and anything less returns to the current
			// page; setCurrentItem clamps at the ends.
			setCurrentItem(mCurItem + (dy > getHeight() / 3 ? 1 : dy < -getHeight() / 3 ? -1 : 0));
			break;
		}
		// Recorded after the switch, so the next MOVE measures from this event.
		mLastY = y;
		// Consumes every event, so the rest of the gesture keeps coming here.
		return true;
	}
}
