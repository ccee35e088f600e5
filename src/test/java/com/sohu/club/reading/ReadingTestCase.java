/*
 * Provides helpers for the reading tests: opening forum 101, finding its list view, counting and
 * tapping thread rows, and waiting for a toast. Forum rows are recognised as adapter items that
 * are Cursors. The list is located by walking the activity's view tree, which also finds an
 * ExpandableListView because it is a ListView subclass.
 */
package com.sohu.club.reading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sohu.club.ClubTestCase;
import com.sohu.club.activity.ForumActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the reading tests: open forum 101, tap one of its threads.
 */
abstract class ReadingTestCase extends ClubTestCase {

	static ForumActivity openForum() {
		return openForumPage().get();
	}

	static ActivityController<ForumActivity> openForumPage() {
		ActivityController<ForumActivity> page = Robolectric.buildActivity(ForumActivity.class,
				new Intent().putExtra("forum_id", "101")).setup();
		// The forum counts as loaded once the list holds 3 Cursor rows.
		waitFor(() -> rowCount(listOf(page.get())) == 3);
		return page;
	}

	/** Taps the forum row with this title and returns the intent it started. */
	static Intent tapThread(ForumActivity forum, String title) {
		ListView list = listOf(forum);
		// Items that are not Cursors are skipped, and only the "title" column is compared.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Cursor && title.equals(((Cursor) row).getString(((Cursor) row).getColumnIndex("title")))) {
				// getView builds a fresh row view for the click, and the click passes row id 0.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
				// This is null if the tap started no activity.
				return shadowOf(forum).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + title);
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static ListView listOf(Activity activity) {
		return findList(activity.getWindow().getDecorView());
	}

	/**
	 * A missing list or adapter counts as 0 rows, so waitFor can call this before the list exists.
	 */
	static int rowCount(ListView list) {
		int rows = 0;
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows += list.getAdapter().getItem(i) instanceof Cursor ? 1 : 0;
		return rows;
	}

	/**
	 * Searches depth first in child order and returns the first ListView found, or the view itself
	 * if it is one.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
