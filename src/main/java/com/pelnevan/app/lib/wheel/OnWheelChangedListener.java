/*
 * Callback that WheelView runs for each change of its current item, whether from dragging,
 * flinging or setCurrentItem.
 */
package com.pelnevan.app.lib.wheel;

public interface OnWheelChangedListener {

	/** 当前项从oldValue变为newValue */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
