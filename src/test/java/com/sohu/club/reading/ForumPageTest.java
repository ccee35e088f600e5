/*
 * Covers the forum page for forum 101 against the test server. It checks the thread rows and what
 * tapping one opens, and the return from sign-in started by the favourite button. It also checks
 * the favourite request and the button label, and that a thread marked read keeps that state when
 * the ad and page 1 of the list are fetched again.
 */
package com.sohu.club.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.activity.ForumActivity;
import com.sohu.club.activity.ThreadActivity;
import com.sohu.club.core.AppController;
import com.sohu.club.model.ForumThread;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.AdInfoTask;
import com.sohu.club.request.TaskState;
import com.sohu.club.request.ThreadsListRequest;
import com.sohu.club.request.ThreadsListTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class ForumPageTest extends ReadingTestCase {

	@Test
	public void listsTheForumsThreadsAndARowOpensTheThread() {
		ForumActivity forum = openForum();
		Intent open = tapThread(forum, "Packing list");
		assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
		// The "Packing list" row carries thread id 1003 in its intent.
		assertEquals("1003", open.getStringExtra("thread_id"));
	}

	@Test
	public void aThreadOpensAfterSigningInFromTheForumPage() {
		AppController.getInstance().start();
		ActivityController<ForumActivity> page = openForumPage();
		// Signed out, the favourite button starts the login screen instead of sending a request.
		page.get().findViewById(R.id.btn_fav).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
		// The page is paused and stopped before signing in and restarted afterwards, following the
		// lifecycle of a return from the login screen; the test then waits for the three rows
		// again.
		page.pause().stop();
		signIn("reader@club.example", "secret123");
		page.restart().start().resume();
		waitFor(() -> rowCount(listOf(page.get())) == 3);
		ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, tapThread(page.get(), "Packing list"))
				.setup().get();
		// The thread screen's label starts with the thread title once that screen has loaded.
		waitFor(() -> ((TextView) thread.findViewById(R.id.thread_label)).getText().toString().startsWith("Packing list"));
	}

	@Test
	public void favouriteToggleReachesTheServer() {
		signIn("walker@club.example", "walk1234");
		ForumActivity forum = openForum();
		forum.findViewById(R.id.btn_fav).performClick();
		waitForToast(forum.getString(R.string.forum_toast_action_fav_complete));
		boolean sent = false;
		for (Map<String, String> request : server.received())
			sent |= "nnewFavForum".equals(request.get("do")) && "101".equals(request.get("forumid"));
		assertTrue(sent);
		// After a successful favourite, the button offers to cancel it.
		assertEquals(forum.getString(R.string.forum_action_fav_cancel),
				((android.widget.TextView) forum.findViewById(R.id.btn_fav)).getText().toString());
	}

	@Test
	public void aReadThreadKeepsItsRowWhenTheAdAndTheForumReload() {
		// Opening this thread is what marks it read before the reloads.
		tapThread(openForum(), "Welcome to Road Trips");
		boolean[] loaded = {false, false};
		// The callback records only a FINISH state, so loaded[0] stays false on any other outcome.
		NetworkModule.getInstance().addToRequestQueue(new AdInfoTask((state, ad) -> loaded[0] = state == TaskState.FINISH));
		waitFor(() -> loaded[0]);
		ThreadsListRequest page = new ThreadsListRequest(AccountManager.getInstance().getPassport());
		page.forumId = "101";
		page.pageIndex = 1;
		page.pageSize = 20;
		// This reloads page 1 of forum 101 with 20 threads per page.
		NetworkModule.getInstance().addToRequestQueue(new ThreadsListTask((state, p) -> loaded[1] = state == TaskState.FINISH, page));
		waitFor(() -> loaded[1]);
		ForumThread thread = ForumThread.loadById("1001");
		// Thread 1001 is still read after the reload, and it keeps page 1 and the nickname sent by
		// the server.
		assertTrue(thread.isReaded());
		assertEquals(1, thread.pageForum);
		assertEquals("Reader", thread.nikeName);
	}
}
