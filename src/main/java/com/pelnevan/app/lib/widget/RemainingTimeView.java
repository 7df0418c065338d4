/*
 * Shows the time left until closeDatetime and refreshes itself with a delayed tick posted on the
 * view. Each update cancels the pending tick before posting the next, so at most one is queued.
 * Detaching cancels the tick, and attaching recomputes from the clock.
 */
package com.pelnevan.app.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

/** 竞价截止倒计时："剩余X天X小时X分"，过了截止时间显示"已截止"；每分钟自己刷新 */
public class RemainingTimeView extends TextView {
	private static final long MINUTE = 60 * 1000L;
	private Date closeDatetime;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public RemainingTimeView(Context context) {
		super(context);
	}

	public RemainingTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemainingTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCloseDatetime(Date closeDatetime) {
		this.closeDatetime = closeDatetime;
		update();
	}

	private void update() {
		// Cancels the pending tick, so repeated calls leave only one queued.
		removeCallbacks(tick);
		if (closeDatetime == null) {
			setText("");
			return;
		}
		long left = closeDatetime.getTime() - System.currentTimeMillis();
		if (left <= 0) {
			setText("已截止");
			return;
		}
		// 不足一分钟按一分钟算，截止前不会显示0分
		long minutes = (left + MINUTE - 1) / MINUTE;
		// With 90 seconds left, the count rounds up to 2 minutes and shows 剩余0天0小时2分; the next
		// tick comes 30 seconds later, when 1 minute is left.
		setText("剩余" + minutes / (24 * 60) + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分");
		// 到显示的分钟数变化时再刷新
		postDelayed(tick, left - (minutes - 1) * MINUTE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (closeDatetime != null) {
			update();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
