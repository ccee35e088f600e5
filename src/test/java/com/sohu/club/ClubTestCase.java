package com.sohu.club;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.FileProvider;

import com.android.volley.RequestQueue;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.UserPreferences;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.cache.PrefsDatabase;
import com.sohu.club.core.AppController;
import com.sohu.club.network.NetworkModule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import forumstub.ForumServer;

/**
 * Base of the Robolectric tests: one forum server for the whole run, fresh app singletons for
 * every test, and the server settings pointing at that server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ClubTestCase {

	protected static ForumServer server;

	@Before
	public final void setUpClub() throws Exception {
		// Started once and kept in a static field for the whole run; reset clears its state
		// between tests.
		if (server == null)
			server = ForumServer.start();
		server.reset();
		resetSingletons();
		// Written after the reset, so these values go into a fresh AppDatabase instance.
		AppDatabase.getInstance().putString("api_base_url", server.apiUrl());
		AppDatabase.getInstance().putString("video_base_url", server.videoUrl());
	}

	@After
	public final void tearDownClub() throws Exception {
		resetSingletons();
	}

	/** Starts the app's controllers and signs in through AccountManager, as the login screen does. */
	protected static void signIn(String passport, String password) {
		AppController.getInstance().start();
		AccountManager.getInstance().login(passport, password);
		// Fails the test if the account is still anonymous after the timeout.
		waitFor(() -> !AccountManager.getInstance().getCurrentAccount().isAnonymous());
	}

	/**
	 * Runs the main looper and waits until the condition holds; fails the test after about 10 s.
	 */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs queued main-looper tasks each round, so work posted back to the main thread
			// gets done.
			shadowOf(getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for a condition");
			try {
				// Gives background threads time to work between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stops the request queue and drops every app singleton, so the next test starts clean. */
	private static void resetSingletons() throws Exception {
		// Reads private static fields by reflection; renaming any of them makes every test fail in
		// setup.
		Map<?, ?> controllers = (Map<?, ?>) field(AppController.class, "controllers").get(null);
		Object network = controllers.get(NetworkModule.class);
		if (network != null) {
			RequestQueue queue = (RequestQueue) field(NetworkModule.class, "requestQueue").get(network);
			// The queue is stopped before it is dropped, so its threads cannot deliver into the
			// next test.
			if (queue != null)
				queue.stop();
		}
		controllers.clear();
		field(AppController.class, "instance").set(null, null);
		Map<?, ?> users = (Map<?, ?>) field(UserPreferences.class, "instances").get(null);
		// Each user database is closed before it is dropped, so no SQLite handle outlives the
		// test.
		for (Object each : users.values())
			close(each);
		users.clear();
		close(field(AppDatabase.class, "instance").get(null));
		field(AppDatabase.class, "instance").set(null, null);
		// FileProvider keeps its roots, which hold the previous test's data folder.
		((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
	}

	private static void close(Object database) throws Exception {
		// dbHelper is declared on PrefsDatabase, so every object passed in must be a
		// PrefsDatabase.
		if (database != null)
			((SQLiteOpenHelper) field(PrefsDatabase.class, "dbHelper").get(database)).close();
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
