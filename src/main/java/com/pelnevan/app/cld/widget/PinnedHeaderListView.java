/*
 * dispatchDraw paints the pinned header over the rows after every pass, reusing one header view as
 * the convertView. It also records whether the header is shown and how far it is pushed, and
 * dispatchTouchEvent reads those fields to decide whether a tap landed on it. The adapter must
 * implement PinnedSectionedHeaderAdapter, and OnItemClickListener maps list clicks onto sections
 * and rows through the same interface.
 */
package com.pelnevan.app.cld.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView over a sectioned adapter that keeps the header of the section at its top pinned
 * there; the next section's header pushes it up. A tap on the pinned header clicks it.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedSectionedHeaderAdapter {
		int getCount();

		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		int getPositionInSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	private boolean mHeaderShown;
	private float mHeaderOffset;
	private boolean mHeaderTouched;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// An adapter that does not implement the interface makes this cast throw
		// ClassCastException.
		mAdapter = (PinnedSectionedHeaderAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Rows added with addHeaderView come before the sections and get no pinned header.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		mHeaderShown = mAdapter != null && position >= 0 && position < mAdapter.getCount();
		if (!mHeaderShown) {
			return;
		}
		int section = mAdapter.getSectionForPosition(position);
		mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
		// The width is exactly the list's inner width, and the height is whatever the header asks
		// for.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		mCurrentHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mCurrentHeader.getMeasuredHeight();
		mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), headerHeight);

		mHeaderOffset = 0;
		// Child 1 is the row at position + 1. When it is a section header whose top has risen into
		// the pinned header, the pinned header moves up by the overlap; for example, height 40 and
		// next top 25 give an offset of -15.
		View next = getChildAt(1);
		if (next != null && position + 1 < mAdapter.getCount() && mAdapter.isSectionHeader(position + 1)
				&& next.getTop() < headerHeight) {
			mHeaderOffset = next.getTop() - headerHeight;
		}
		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), mHeaderOffset);
		// Clipping to the header's own bounds keeps it from painting over rows outside its band.
		canvas.clipRect(0, 0, mCurrentHeader.getMeasuredWidth(), headerHeight);
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// The hit band follows the push offset, so a partly pushed header takes taps only
				// on its visible part.
				mHeaderTouched = mHeaderShown && mDownY >= mHeaderOffset
						&& mDownY < mHeaderOffset + mCurrentHeader.getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving past the touch slop in either direction makes the gesture a scroll, so
				// the header click is dropped.
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
					mHeaderTouched = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched) {
					// The row under the pinned header must not take the tap too.
					mHeaderTouched = false;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					// The click goes to the header view itself, and the ACTION_UP is consumed
					// without reaching the list.
					mCurrentHeader.performClick();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mHeaderTouched = false;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Click listener that turns a list position into its section and the row in that section.
	 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			ListAdapter adapter = (ListAdapter) parent.getAdapter();
			int position = rawPosition;
			if (adapter instanceof HeaderViewListAdapter) {
				// When addHeaderView or addFooterView has been used, the list wraps the adapter,
				// so the position is moved back past the header rows and the wrapped adapter is
				// used.
				position -= ((HeaderViewListAdapter) adapter).getHeadersCount();
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			PinnedSectionedHeaderAdapter sectioned = (PinnedSectionedHeaderAdapter) adapter;
			// Rows added with addHeaderView or addFooterView belong to no section.
			if (position < 0 || position >= sectioned.getCount()) {
				return;
			}
			int section = sectioned.getSectionForPosition(position);
			if (sectioned.isSectionHeader(position)) {
				onSectionClick(parent, view, section, id);
			} else {
				// Item rows report their section and their position within it, both taken from the
				// adapter.
				onItemClick(parent, view, section, sectioned.getPositionInSectionForPosition(position), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}
}
