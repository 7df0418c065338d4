/*
 * Keeps a static list of open activities so that finishAll can close every one at once; activities
 * join with addActivity and leave with removeActivity.
 */
package com.pelnevan.app.cld;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，退出时全部关闭
 */
public class ActivityUtil {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Loops over a copy, so a removeActivity call made while activities are finishing cannot
		// change the list under the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
