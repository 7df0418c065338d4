/*
 * Serves a fixed array to WheelView, showing each element through String.valueOf (so null shows as
 * "null"), with 18sp text converted to pixels for the display.
 */
package com.pelnevan.app.lib.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;
	private final float textSize;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
		this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}

	@Override
	public float getTextSize() {
		return textSize;
	}
}
