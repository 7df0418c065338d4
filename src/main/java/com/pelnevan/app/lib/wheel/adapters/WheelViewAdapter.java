/*
 * Supplies WheelView with its item count, each item's text, and the text size that also sets the
 * row height.
 */
package com.pelnevan.app.lib.wheel.adapters;

public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);

	/** 文字大小（像素） */
	float getTextSize();
}
