package com.pelnevan.app.cld;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnevan.server.RestServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Base of the job tests: the back end of stubs/ runs in-process on a free port, once per JVM
 * (cld.rest points at it); each test leaves no activity open for the next one.
 */
public abstract class JobTestSupport {
	protected static RestServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = RestServer.start(0);
			System.setProperty("cld.rest", "http://127.0.0.1:" + server.getPort() + "/rest/");
		}
	}

	@After
	public void finishActivities() {
		ActivityUtil.finishAll();
	}

	/** Runs the main looper, with short sleeps for the server's answers, until cond holds (10 s at most). */
	protected static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
}
