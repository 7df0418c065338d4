/*
 * Lays its children out side by side, one layout width each, and pages between them by scrolling
 * the layout itself horizontally. onInterceptTouchEvent takes mostly horizontal drags from the
 * children. onTouchEvent drags the content and, on release, picks a page by fling speed or by
 * which page covers the middle. snapToScreen animates there through the Scroller, which
 * computeScroll advances each frame. mCurScreen is the page shown or being settled on;
 * snapToScreen reports page changes to the listener and scrollToScreen does not.
 */
package com.pelnevan.app.cld.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children side by side, each one screen wide; a horizontal swipe moves to the
 * neighbouring page and snaps to it.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Fling speed in pixels per second, matching the 1000 ms units passed to
	 * computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int SNAP_DURATION = 300;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	private OnViewChangeListener mOnViewChangeListener;

	public interface OnViewChangeListener {
		void OnViewChange(int index);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/**
	 * Jumps straight to the page without telling the listener: the footer buttons that call this
	 * update the title, footer and data themselves.
	 */
	public void scrollToScreen(int whichScreen) {
		// Out-of-range indexes clamp to the first or last page.
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Before the first layout getWidth() is 0 and this scrolls to 0; onLayout then moves to
		// mCurScreen once the width is known.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is forced to the full width so pages line up at multiples of it; the
		// measured height is the tallest child's.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width, so page i is shown at scrollX = i*width.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// After a size change the current page is realigned to the new width, unless a snap is
		// still animating.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// The Scroller only computes positions; scrolling here and asking for another frame drives
		// the snap animation until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mLastMotionX = mDownX;
				// A page still settling is caught by the finger at once.
				mIsBeingDragged = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// Only a mostly horizontal move is taken from the lists inside the pages.
				if (dx > mTouchSlop && dx > dy) {
					mIsBeingDragged = true;
					// The drag continues from where it was taken over, since onTouchEvent then
					// gets the following MOVE events but not the DOWN.
					mLastMotionX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Returning true takes the rest of the gesture from the child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One tracker per gesture, recycled on UP or CANCEL.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving left gives a positive delta and scrolls toward later pages; the
				// clamp stops at the first and last page.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxScrollX = (getChildCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX));
				scrollTo(target, 0);
				break;
			case MotionEvent.ACTION_UP:
				// Units of 1000 give pixels per second; a positive X velocity means the finger
				// moved right, toward the previous page.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				// A fast fling turns the page even when less than half of it was dragged.
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture settles on the nearest page without looking at speed.
				snapToDestination();
				releaseVelocityTracker();
				break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Skipped while the layout has no width, which would divide by zero. Rounds to the page
		// covering the centre: with width 720, scrollX 1100 gives (1100 + 360) / 720 = 2 and
		// scrollX 1000 gives 1.
		if (width > 0) {
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	/**
	 * Settles a swipe on the page; the listener hears of it only when that page is another one.
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Moves from the current scroll to the page's left edge over SNAP_DURATION ms; invalidate
		// starts the computeScroll calls.
		mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
		invalidate();
		if (whichScreen != mCurScreen) {
			// mCurScreen changes when the snap starts, not when the animation ends.
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}
}
