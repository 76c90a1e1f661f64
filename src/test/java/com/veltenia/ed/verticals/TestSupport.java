package com.veltenia.ed.verticals;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltenia.edsa.SearchActivity;

import java.util.function.BooleanSupplier;

import localserver.DirectoryServer;

import org.robolectric.Robolectric;

/** Shared by the job tests: the server stand-in, and waiting for the app's background tasks. */
final class TestSupport {

	private TestSupport() {
	}

	static void startServer() {
		DirectoryServer.start();
	}

	/** From the launcher: the home screen, once the app has registered with the server. */
	static HomeScreenActivity registeredHome() {
		SearchActivity launcher = Robolectric.buildActivity(SearchActivity.class).setup().get();
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		VerticalApplication application = (VerticalApplication) home.getApplication();
		waitUntil("registration", () -> !application.firstRun() && application.getApplicationId() != null);
		return home;
	}

	/** Runs the main looper until the condition holds; tasks run their background part on real threads. */
	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
