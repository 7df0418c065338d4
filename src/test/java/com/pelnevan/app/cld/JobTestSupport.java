/*
 * Shared setup and helpers for the job tests. Before each test it clears leftover animations,
 * starts a new RestServer on a free port and points the cld.rest property at it; both the app and
 * post build their URLs through AppConst.getRemoteRest. After each test it clears animations
 * again, finishes all activities through ActivityUtil and stops the server. The helpers let tests
 * seed state over HTTP (login), poll the looper for answers that arrive on other threads
 * (idleUntil), and open screens the way the app does.
 */
package com.pelnevan.app.cld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.ValueAnimator;
import com.pelnevan.app.cld.ui.MainActivity;
import com.pelnevan.server.RestServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: a fresh back end of stubs/ runs in-process on a free port for each test
 * (cld.rest points at it); each test leaves no activity open for the next one.
 */
public abstract class JobTestSupport {
	protected static RestServer server;

	/**
	 * nineoldandroids keeps running animations in static lists: one left from another test (its looper
	 * messages are gone) makes the next start() skip scheduling frames, so they are cleared before and after each test.
	 */
	@Before
	public void startServer() {
		ValueAnimator.clearAllAnimations();
		// Port 0 lets the server pick a free port, which is read back with getPort.
		server = RestServer.start(0);
		// The trailing slash matters: action names such as "login.action" are appended straight
		// after it.
		System.setProperty("cld.rest", "http://127.0.0.1:" + server.getPort() + "/rest/");
	}

	@After
	public void finishActivities() {
		ValueAnimator.clearAllAnimations();
		// Activities are finished before the server stops, so none of them carries into the next
		// test.
		ActivityUtil.finishAll();
		server.stop();
	}

	/** Runs the main looper 50 ms of its clock at a time, with short sleeps for the server's answers, until cond holds (10 s at most). */
	protected static void idleUntil(BooleanSupplier cond) {
		// The deadline is in wall time, because server answers come on real threads while the
		// looper clock is advanced separately.
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Checked after every step, so the wait ends as soon as the condition holds.
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Posts a form of name, value pairs (UTF-8) to the back end and returns its JSON answer. */
	protected static JSONObject post(String action, String... fields) {
		StringBuilder form = new StringBuilder();
		// fields must be name, value pairs, and only the values are URL-encoded. For example
		// ("token", "a b") gives "token=a+b", and two pairs are joined by "&".
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(AppConst.getRemoteRest(action)).openConnection();
			// Sending a body makes HttpURLConnection use POST.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				// An HTTP error answer makes getInputStream throw an IOException, which is
				// rethrown unchecked so the test fails.
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in over HTTP (password 123456) and stores the token, phone and verify status as the app's login does. */
	protected static SharedPreferencesUtil login(String phone) {
		JSONObject answer = post("login.action", "mobilePhone", phone, "password", "123456");
		// Fails at once when the server refuses, so later steps do not run without a token.
		assertNotNull(answer.getString("token"));
		// These are the preferences the activities read, so any activity built afterwards starts
		// as a logged-in user.
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		prefs.setToken(answer.getString("token"));
		prefs.setUserMobilePhone(phone);
		prefs.setUserVerifyStatus(answer.getString("userVerifyStatus"));
		return prefs;
	}

	/** MainActivity as login starts it (page 0; the server's newest version is the app's), then the footer's personal button. */
	protected static MainActivity page3() {
		server.setLatestVersion("1.0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra(AppConst.FRAME_DISPLAY_INDEX, 0)).setup().get();
		// Idled so MainActivity's start-up work has run before the footer button is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		main.findViewById(R.id.main_footbar_personal).performClick();
		return main;
	}

	/** Taps the row and starts the activity that it opens, which must be of the given type. */
	protected static <T extends Activity> T open(Activity from, int rowId, Class<T> type) {
		from.findViewById(rowId).performClick();
		// The click must start its activity at once; no idling is done before reading the intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The token the app holds. */
	protected static String token() {
		return new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).getToken();
	}
}
