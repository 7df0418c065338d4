/*
 * Adds pull-down refresh and end-of-list paging to a ListView. The constructor puts in a header
 * row, hidden by negative top padding, and a footer row with four views of which one shows at a
 * time. Touch events move the header through the states NONE, PULL, RELEASE and REFRESHING, while
 * scroll callbacks record the first visible row and ask for the next page. The owner answers
 * onRefresh with onRefreshComplete and onLoad with onLoadComplete, and setResultSize picks the
 * footer after each page. A refresh in progress blocks loading, and a load in progress blocks
 * pulling.
 */
package com.pelnevan.app.cld.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnevan.app.cld.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a header that refreshes when pulled down and a footer that loads the next page
 * when the list is scrolled to its end. The header and footer are list rows, so the ListView's
 * positions count the header: parent.getAdapter().getItem(position) gives the row's item.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * A page of this size or more means more rows may follow; setResultSize compares the received
	 * size against it.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Header states: NONE is hidden, PULL is partly shown, RELEASE is pulled past its full height,
	 * and REFRESHING is held open until onRefreshComplete.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// The header follows the finger at a third of its travel.
	private static final int RATIO = 3;

	private View header;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView tip;
	private TextView lastUpdate;
	/**
	 * Natural header height in pixels, measured once in the constructor; both the hiding padding
	 * and the pull thresholds use it.
	 */
	private int headerHeight;
	private int state = NONE;
	/**
	 * True while a pull is being tracked, which only starts with the list at its top; startY is
	 * the finger position the pull is measured from.
	 */
	private boolean isRecorded;
	private int startY;
	/**
	 * First visible position from onScroll; 0 means the header row is first, so the list is at its
	 * top.
	 */
	private int firstVisibleItem;

	private View loadFull;
	private View noData;
	private View more;
	private View loading;
	private boolean isLoading;
	/**
	 * Starts true, so no page is asked for until setResultSize reports a full page.
	 */
	private boolean isLoadFull = true;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		// UNSPECIFIED lets the header report its natural height, which the negative top padding
		// then uses to push it fully above the list.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		// Not selectable, so taps on the header give no item click.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		more = footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);
		addFooterView(footer, null, false);

		// The list listens to itself; replacing this scroll listener would stop firstVisibleItem
		// updates and paging.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onRefreshComplete() {
		lastUpdate.setText(getContext().getString(R.string.pull_to_refresh_update)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		// Only setState(NONE) returns the header to hidden after REFRESHING held its padding at 0.
		setState(NONE);
	}

	public void onLoadComplete() {
		// Clears the flag that blocks both another load and pulling; the footer goes back to more
		// until setResultSize picks another view.
		isLoading = false;
		showFooter(more);
	}

	/**
	 * Size of the page just received: a full page offers more, a shorter one ends the list, and
	 * an empty list says so.
	 */
	public void setResultSize(int size) {
		// With PAGE_SIZE 10, a size of 10 shows more; a size of 4 shows loadFull when rows exist;
		// a size of 0 on an empty list shows noData.
		isLoadFull = size < PAGE_SIZE;
		ListAdapter adapter = getAdapter();
		// The adapter that ListView returns counts the header and footer rows, so they are
		// subtracted to get data rows.
		int rows = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (!isLoadFull) {
			showFooter(more);
		} else if (rows == 0) {
			showFooter(noData);
		} else {
			showFooter(loadFull);
		}
	}

	/**
	 * Exactly one footer view is visible; the others are GONE, so they take no space.
	 */
	private void showFooter(View shown) {
		loadFull.setVisibility(shown == loadFull ? View.VISIBLE : View.GONE);
		noData.setVisibility(shown == noData ? View.VISIBLE : View.GONE);
		more.setVisibility(shown == more ? View.VISIBLE : View.GONE);
		loading.setVisibility(shown == loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is asked for once the footer is in sight after a scroll stops.
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && state != REFRESHING
				&& getLastVisiblePosition() == getAdapter().getCount() - 1 && onLoadListener != null) {
			// The last adapter position is the footer row, so the condition holds only with the
			// footer on screen; isLoading is set before onLoad runs, so later idle scrolls do not
			// ask for the same page again.
			isLoading = true;
			showFooter(loading);
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can only begin at once when the gesture starts with the list at its top;
				// otherwise onMove waits until the top is reached.
				isRecorded = firstVisibleItem == 0;
				startY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				onMove((int) ev.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecorded = false;
				// Letting go short of full height cancels; letting go past it starts a refresh
				// that lasts until onRefreshComplete.
				if (state == PULL) {
					setState(NONE);
				} else if (state == RELEASE) {
					setState(REFRESHING);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				}
				break;
		}
		// The event still goes to ListView, so ordinary scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void onMove(int y) {
		// No pulling while a refresh or a page load runs.
		if (state == REFRESHING || isLoading) {
			return;
		}
		if (!isRecorded) {
			// The pull starts where the finger is when the list reaches its top.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = y;
			}
			return;
		}
		// With headerHeight 60, a 90 pixel drag gives 30 - 60 = -30, which is PULL with half the
		// header shown; 240 pixels gives 80 - 60 = 20, which is RELEASE; dragging back to the
		// start gives -60, which is NONE.
		int top = (y - startY) / RATIO - headerHeight;
		if (top > 0) {
			setState(RELEASE);
		} else if (top > -headerHeight) {
			setState(PULL);
		} else {
			setState(NONE);
			// Restarting from the current position means a drag that went upward is measured again
			// from here, not from the old start.
			startY = y;
			isRecorded = firstVisibleItem == 0;
		}
		// In NONE, setState has already put the padding back to hidden; in the other states the
		// header follows the finger.
		if (state != NONE) {
			header.setPadding(0, top, 0, 0);
		}
	}

	private void setState(int newState) {
		// Repeated calls for the same state skip the view updates; padding changes within a state
		// come from onMove.
		if (state == newState) {
			return;
		}
		state = newState;
		switch (newState) {
			case NONE:
				header.setPadding(0, -headerHeight, 0, 0);
				arrow.setVisibility(View.VISIBLE);
				refreshing.setVisibility(View.GONE);
				arrow.setRotation(0);
				tip.setText(R.string.pull_to_refresh_pull_label);
				break;
			case PULL:
				arrow.setVisibility(View.VISIBLE);
				refreshing.setVisibility(View.GONE);
				arrow.setRotation(0);
				tip.setText(R.string.pull_to_refresh_pull_label);
				break;
			case RELEASE:
				arrow.setRotation(180);
				tip.setText(R.string.pull_to_refresh_release_label);
				break;
			case REFRESHING:
				// Zero padding holds the header fully open while the refresh runs.
				header.setPadding(0, 0, 0, 0);
				arrow.setVisibility(View.GONE);
				refreshing.setVisibility(View.VISIBLE);
				tip.setText(R.string.pull_to_refresh_refreshing_label);
				break;
		}
	}
}
