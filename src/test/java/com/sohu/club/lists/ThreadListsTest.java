/*
 * Both tests go through openAndTap, which signs in, opens the main screen and picks a menu entry.
 * It then searches the whole decor view for a ListView holding a row with the wanted title. rowOf
 * and listWith recurse through ViewGroup children so the list is found wherever it sits in the
 * hierarchy. The tapped row's intent must target ThreadActivity with the matching thread_id.
 */
package com.sohu.club.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sohu.club.R;
import com.sohu.club.account.AccountTestCase;
import com.sohu.club.activity.SohuClubActivity;
import com.sohu.club.activity.ThreadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * My threads and liked threads, opened from the main screen's menu.
 */
public class ThreadListsTest extends AccountTestCase {

	/** The list row with this title, or -1. */
	private static int rowOf(View view, String title) {
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				// Rows are read as cursors and matched on their title column; rows of any other
				// type are skipped.
				if (row instanceof Cursor && title.equals(((Cursor) row).getString(((Cursor) row).getColumnIndex("title"))))
					return i;
			}
		}
		// A nested match returns a position within the inner list, not within this view, which is
		// why listWith is used to get the list itself.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (rowOf(((ViewGroup) view).getChildAt(i), title) >= 0)
				return rowOf(((ViewGroup) view).getChildAt(i), title);
		return -1;
	}

	private static ListView listWith(View view, String title) {
		if (view instanceof ListView && rowOf(view, title) >= 0)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listWith(((ViewGroup) view).getChildAt(i), title);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Opens the list from the menu, waits for the row and taps it; returns the started intent. */
	private static Intent openAndTap(int menuItem, String title) {
		signIn("reader@club.example", "secret123");
		SohuClubActivity main = Robolectric.buildActivity(SohuClubActivity.class).setup().get();
		tapMenu(main, menuItem);
		View root = main.getWindow().getDecorView();
		// The list fills after the server answers, so the search is retried until some ListView
		// holds the title.
		waitFor(() -> listWith(root, title) != null);
		ListView list = listWith(root, title);
		int row = rowOf(list, title);
		// Passing a freshly built row view and its position mirrors a real tap for the list's
		// click listener.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void myThreadsListTheUsersThreadsFromTheServer() {
		Intent open = openAndTap(R.id.show_client_my_thread, "Welcome to Road Trips");
		assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("thread_id"));
	}

	@Test
	public void likedThreadsListTheThreadsTheUserLiked() {
		Intent open = openAndTap(R.id.show_client_prised, "Coast road in spring");
		assertEquals(ThreadActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1002", open.getStringExtra("thread_id"));
	}
}
