/*
 * Adds a hidden, status-bar-tall view to the top of the activity's decor view at construction.
 * setStatusBarTintEnabled shows or hides it, and setStatusBarTintResource sets its background. The
 * height comes from AppUtil.getStatusBarHeight, so it is 0 when the platform has no such
 * dimension.
 */
package com.pelnevan.app.lib.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnevan.app.lib.util.AppUtil;

/** 透明状态栏下，在窗口顶部放一条状态栏高的色条 */
public class SystemBarTintManager {
	private final View statusBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, AppUtil.getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(params);
		statusBarView.setVisibility(View.GONE);
		decorView.addView(statusBarView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarView.setBackgroundResource(res);
	}
}
