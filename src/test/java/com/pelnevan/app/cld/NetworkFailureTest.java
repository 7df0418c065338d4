/*
 * Checks how the app behaves when the REST server is stopped. The splash screen falls through to
 * the login screen with the offline toast. A data screen hides its normal layout, shows the error
 * layout, and recovers through its refresh button once a server runs again on the same port. Both
 * tests log in first and then stop the shared server, so the failure comes from the network and
 * not from a missing session.
 */
package com.pelnevan.app.cld;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelnevan.app.cld.ui.LoginActivity;
import com.pelnevan.app.cld.ui.SplashActivity;
import com.pelnevan.app.cld.ui.personal.PointHistoryActivity;
import com.pelnevan.server.RestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The network-failure branch the screens share: the error layout, its refresh, and the splash's way out. */
@RunWith(RobolectricTestRunner.class)
public class NetworkFailureTest extends JobTestSupport {
	/**
	 * The exact toast both branches must show; comparing the whole string catches any change to
	 * the message.
	 */
	private static final String OFFLINE = "哦，哥们，网络似乎开小差了::>_<::";

	@Test
	public void splashGoesToLoginWhenTheServerIsDown() {
		// Records the guide as seen for "1.0" before the login, so only the stopped server decides
		// where the splash goes.
		SharedPreferencesUtil.setGuideSharedPreferences(RuntimeEnvironment.getApplication(), "1.0");
		login("13800000001");
		server.stop();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash moves on asynchronously, so the test waits until some activity start is
		// queued before reading it.
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void errorLayoutShowsAndItsRefreshLoadsOnceTheServerIsBack() {
		login("13800000001");
		// The port is kept so that the restarted server answers at the same address the app
		// already uses.
		int port = server.getPort();
		server.stop();
		Activity points = Robolectric.buildActivity(PointHistoryActivity.class).setup().get();
		View error = points.getWindow().getDecorView().findViewWithTag("base_layout_network_error");
		View normal = points.getWindow().getDecorView().findViewWithTag("base_layout_normal");
		idleUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, normal.getVisibility());
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());

		// A new server on the same port replaces the stopped one, and the login is repeated
		// against it before the refresh.
		server = RestServer.start(port);
		login("13800000001");
		points.findViewById(R.id.btn_refresh).performClick();
		ListView list = points.findViewById(R.id.lv_integral_history);
		// Six rows make up the seeded point history, so a count of 6 shows that the refresh
		// reached the new server.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		assertEquals(View.VISIBLE, normal.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
	}
}
