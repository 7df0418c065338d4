package com.pelnevan.app.cld;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnevan.server.RestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the job tests: a fresh back end of stubs/ runs in-process on a free port for each test
 * (cld.rest points at it); each test leaves no activity open for the next one.
 */
public abstract class JobTestSupport {
	protected static RestServer server;

	@Before
	public void startServer() {
		server = RestServer.start(0);
		System.setProperty("cld.rest", "http://127.0.0.1:" + server.getPort() + "/rest/");
	}

	@After
	public void finishActivities() {
		ActivityUtil.finishAll();
		server.stop();
	}

	/** Runs the main looper 50 ms of its clock at a time, with short sleeps for the server's answers, until cond holds (10 s at most). */
	protected static void idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
