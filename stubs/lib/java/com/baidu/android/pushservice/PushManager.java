// Stand-in for Baidu's push SDK (a push service): no messages come; it keeps whether push work is on.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final String TAG = "PushManager";
	private static boolean working;

	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
		Log.i(TAG, "startWork " + apiKey);
	}

	public static void stopWork(Context context) {
		working = false;
		Log.i(TAG, "stopWork");
	}

	public static boolean isPushEnabled(Context context) {
		return working;
	}
}
