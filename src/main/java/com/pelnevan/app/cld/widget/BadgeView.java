/*
 * The badge starts hidden, and show and hide only toggle its visibility. The count is set through
 * the inherited setText. setBadgePosition works only after the constructor has placed the badge in
 * its frame, because it casts the layout params to FrameLayout.LayoutParams.
 */
package com.pelnevan.app.cld.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count badge laid over a target view: the target is moved into a FrameLayout that takes
 * its place in the parent, and the badge sits in that frame at the chosen corner or centre.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled by density; at density 2 the side padding is 8 px, the minimum
		// width 32 px and the corner radius 16 px.
		int padding = (int) (4 * density);
		setPadding(padding, 0, padding, 0);
		setMinWidth((int) (16 * density));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackground(background);
		setVisibility(View.GONE);

		// The target must already be attached to a ViewGroup parent, otherwise the cast or the
		// indexOfChild call fails.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		// Removing the target first and reusing its saved index and layout params keeps the frame
		// in the target's old slot with the same size rules.
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
			case POSITION_TOP_LEFT:
				params.gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case POSITION_BOTTOM_LEFT:
				params.gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case POSITION_BOTTOM_RIGHT:
				params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			case POSITION_CENTER:
				params.gravity = Gravity.CENTER;
				break;
			// Any unknown value falls back to the top-right corner, the place the constructor
			// uses.
			default:
				params.gravity = Gravity.TOP | Gravity.RIGHT;
				break;
		}
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
