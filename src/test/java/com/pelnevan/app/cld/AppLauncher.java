/*
 * Launches the app's launcher activity under Robolectric and follows it from screen to screen.
 * Each time an activity is started, the current screen's visible texts are printed. The current
 * controller is then paused and stopped, and destroyed as well if finishing, and the new intent is
 * built into the next activity. The loop steps the main looper 100 ms at a time for RUN_MILLIS of
 * wall time, then prints whatever screen is left.
 */
package com.pelnevan.app.cld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app (not part of the default test run): launches the manifest's LAUNCHER activity
 * against the cld.rest setting, runs the main looper for a while and prints each activity that
 * comes to the front with the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	/**
	 * Wall-clock time, because the back end answers on real threads.
	 */
	private static final long RUN_MILLIS = 10_000;

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Passing an empty action prints the base URL the app will call.
		System.out.println("server: " + AppConst.getRemoteRest(""));
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> controller = start(intent);
		long end = System.currentTimeMillis() + RUN_MILLIS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Read from the application's shadow, so starts from any activity are seen; an intent
			// with no component, such as a dial intent, is skipped.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				print(controller.get());
				controller.pause().stop();
				// Destroyed only when finishing, so an activity left on the back stack is merely
				// stopped.
				if (controller.get().isFinishing()) {
					controller.destroy();
				}
				controller = start(next);
			}
			// Gives background request threads real time to answer between looper steps.
			Thread.sleep(50);
		}
		print(controller.get());
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
		// The class is looked up by name so any activity named in an intent can be built;
		// asSubclass throws if it is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("-> " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// A hidden view is skipped along with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println("  " + text.getText());
			} else if (view instanceof EditText && text.getHint() != null) {
				System.out.println("  [" + text.getHint() + "]");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
