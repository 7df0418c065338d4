/*
 * Draws a vertical picker that shows visibleItems rows of adapter text with the current item
 * centred. Touch drags feed doScroll, which adds to a pixel offset and moves the current item
 * whenever the offset passes half a row. A fling or a justify animation is run by the Scroller,
 * and the scrollStep runnable feeds each frame's change into the same doScroll until the offset
 * returns to 0. Listeners hear each change of current item as it happens, including items passed
 * during a drag or fling.
 */
package com.pelnevan.app.lib.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.pelnevan.app.lib.R;
import com.pelnevan.app.lib.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** 竖直滚轮选择器：拖动或甩动转动，停下时对齐到最近的一项，中间一项为当前项 */
public class WheelView extends View {
	private static final int JUSTIFY_DURATION = 300;
	private WheelViewAdapter viewAdapter;
	/**
	 * Row count used for the measured height and for how many rows are drawn; setVisibleItems
	 * re-measures.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	// 当前项离中间的偏移（像素），向下为正
	private int offset = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private final int minFlingVelocity;
	private final Drawable centerDrawable;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	/**
	 * Scroller position at the previous frame; scrollStep passes only the difference to doScroll,
	 * so this is reset to 0 before each new animation.
	 */
	private int lastScrollY;

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more) {
				postOnAnimation(this);
			} else {
				// When a fling or justify ends, justify runs; it starts nothing when the offset is
				// already 0, so the chain stops there.
				justify();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.wheel_bg);
		}
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围的序号不处理 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// Stops any animation, so a running fling cannot move the wheel off the new item.
		scroller.forceFinished(true);
		removeCallbacks(scrollStep);
		offset = 0;
		select(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void select(int index) {
		// Listeners run only on a real change, in the order they were added.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		// Rows are twice the text size tall: 18sp text gives 36sp rows.
		return viewAdapter == null ? 0 : (int) (viewAdapter.getTextSize() * 2);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 内容移动delta像素；移过半项就换当前项，两头不能再拖 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		int count = getItemsCount();
		if (height == 0 || count == 0) {
			return;
		}
		offset += delta;
		// With rows 60 tall on item 3, a delta of +35 makes the offset 35, which rounds to 1 step,
		// moves to item 2 and leaves the offset at 35 - 60 = -25.
		int steps = Math.round((float) offset / height);
		int item = Math.max(0, Math.min(count - 1, currentItem - steps));
		offset -= (currentItem - item) * height;
		// Nothing may show above the first item or below the last, so the overshoot at either end
		// is dropped.
		if ((item == 0 && offset > 0) || (item == count - 1 && offset < 0)) {
			offset = 0;
		}
		select(item);
		invalidate();
	}

	/** 滚回到当前项正中 */
	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			// Animates from 0 to -offset; scrollStep turns that into doScroll deltas that bring
			// the offset back to 0.
			scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
			postOnAnimation(scrollStep);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With nothing to show, the event is still consumed.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(scrollStep);
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				// Only the whole pixels used are added, so the fraction carries into the next
				// move.
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				// 甩动最远到第一项或最后一项
				int height = getItemHeight();
				lastScrollY = 0;
				// Positive Y moves the content down toward item 0: maxY is the distance that
				// centres item 0 (currentItem rows less the offset), and minY is the distance that
				// centres the last item.
				scroller.fling(0, 0, 0, velocity, 0, 0,
						-(getItemsCount() - 1 - currentItem) * height - offset, currentItem * height - offset);
				postOnAnimation(scrollStep);
			} else {
				// A slow release just centres the current item.
				justify();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = getItemHeight();
		float textWidth = 0;
		if (viewAdapter != null) {
			paint.setTextSize(viewAdapter.getTextSize());
			for (int i = 0; i < getItemsCount(); i++) {
				textWidth = Math.max(textWidth, paint.measureText(viewAdapter.getItemText(i).toString()));
			}
		}
		// Adds one row height of width around the widest item text.
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);

		paint.setTextSize(viewAdapter.getTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifts the baseline so the middle of the text sits on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// One row past the visible half is drawn on each side, so rows sliding in with the offset
		// appear at once; with 5 visible rows, items current-3 to current+3 are drawn.
		int half = visibleItems / 2 + 1;
		for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
			float y = centerY + (i - currentItem) * itemHeight + offset;
			// 离中间越远颜色越淡
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
			paint.setColor(i == currentItem ? 0xFF333333 : 0xFF888888);
			// Alpha falls from 255 at the centre to 76 at half rows away or farther.
			paint.setAlpha((int) (255 * (1 - 0.7f * distance)));
			canvas.drawText(viewAdapter.getItemText(i).toString(), getWidth() / 2f, y + baseline, paint);
		}
	}
}
