/*
 * Covers the thread screen. It checks post parsing into rows, content provider lookups by id,
 * liking, opening photos and the popup menu's share and original-poster-only actions. It also
 * covers a thread deleted on the server and the album fetch. openWhileDetailsWait stores a thread
 * row and then opens the thread with the server's next reply held back.
 */
package com.sohu.club.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sohu.club.R;
import com.sohu.club.account.AccountManager;
import com.sohu.club.activity.PhotoActivity;
import com.sohu.club.activity.ThreadActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.AppController;
import com.sohu.club.model.ContentType;
import com.sohu.club.model.ForumThread;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.postlist.PostListAdapter;
import com.sohu.club.provider.PostContract;
import com.sohu.club.provider.TopicContract;
import com.sohu.club.request.EmotionTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ThreadPageTest extends ReadingTestCase {

	/**
	 * Opens forum 101, taps the titled row and sets up the thread screen with the intent that tap
	 * started.
	 */
	private static ThreadActivity openThread(String title) {
		Intent open = tapThread(openForum(), title);
		return Robolectric.buildActivity(ThreadActivity.class, open).setup().get();
	}

	/**
	 * Waits until the expandable list and its adapter exist and hold the expected number of
	 * groups; callers use this count as the number of posts shown.
	 */
	private static PostListAdapter postsOf(ThreadActivity thread, int groups) {
		waitFor(() -> listOf(thread) != null && listOf(thread).getExpandableListAdapter() != null
				&& listOf(thread).getExpandableListAdapter().getGroupCount() == groups);
		return (PostListAdapter) listOf(thread).getExpandableListAdapter();
	}

	private static ExpandableListView listOf(ThreadActivity thread) {
		return (ExpandableListView) ReadingTestCase.listOf(thread);
	}

	@Test
	public void showsPostsParsedIntoTextImageEmotionAndQuoteRows() {
		AppController.getInstance().start();
		NetworkModule.getInstance().addToRequestQueue(new EmotionTask());
		// Four emotions must be stored before the thread opens so that the parser can recognise
		// the emotion in post 1.
		waitFor(() -> DatabaseUtils.queryNumEntries(AppDatabase.getInstance().getDatabase(), "emotions") == 4);
		ThreadActivity thread = openThread("Welcome to Road Trips");
		PostListAdapter posts = postsOf(thread, 3);
		assertEquals(ContentType.TEXT, posts.getChildItem(0, 0).type);
		assertEquals(ContentType.IMAGE, posts.getChildItem(0, 1).type);
		assertEquals(ContentType.TEXT, posts.getChildItem(1, 0).type);
		assertEquals(ContentType.EMOTION, posts.getChildItem(1, 1).type);
		// The third post shows a quote whose text starts with the post_ref string formatted with
		// 2.
		TextView quote = (TextView) posts.getGroupView(2, true, null, listOf(thread)).findViewById(R.id.quote);
		assertTrue(quote.getText().toString().startsWith(thread.getString(R.string.post_ref, 2)));
	}

	@Test
	public void theProviderAnswersOnePostOrForumById() {
		ThreadActivity thread = openThread("Welcome to Road Trips");
		postsOf(thread, 3);
		ContentResolver resolver = thread.getContentResolver();
		Cursor post = resolver.query(PostContract.POST_URI, null, "thread_id = ?", new String[] {"1001"}, null);
		post.moveToFirst();
		long id = post.getLong(post.getColumnIndex("_id"));
		post.close();
		// Appending the row id narrows the query to that one post, so exactly 1 row is returned.
		Cursor byId = resolver.query(ContentUris.withAppendedId(PostContract.POST_URI, id), null, "thread_id = ?", new String[] {"1001"}, null);
		assertEquals(1, byId.getCount());
		byId.close();
		ContentValues forum = new ContentValues();
		forum.put("forum_id", "109");
		// A forum row inserted straight into the database can be read back through the topic URI
		// with that row id.
		long forumRow = AppDatabase.getInstance().getDatabase().insert("forums", null, forum);
		Cursor topic = resolver.query(ContentUris.withAppendedId(TopicContract.TOPIC_URI, forumRow), null, null, null, null);
		topic.moveToFirst();
		assertEquals("109", topic.getString(topic.getColumnIndex("forum_id")));
		topic.close();
	}

	@Test
	public void likesOnceAndASecondLikeSaysSo() {
		signIn("reader@club.example", "secret123");
		ThreadActivity thread = openThread("Packing list");
		thread.findViewById(R.id.tool_bar_prise_btn).performClick();
		waitForToast(thread.getString(R.string.thread_toast_action_prise_complete));
		thread.findViewById(R.id.tool_bar_prise_btn).performClick();
		waitForToast(thread.getString(R.string.thread_toast_action_prise_already));
		int likes = 0;
		for (Map<String, String> request : server.received())
			likes += "addSupport".equals(request.get("do")) ? 1 : 0;
		// Only one addSupport request reached the server, so the second tap was answered with the
		// "already" toast without sending another request.
		assertEquals(1, likes);
	}

	@Test
	public void aTappedImageOpensThePostsPhotos() {
		ThreadActivity thread = openThread("Welcome to Road Trips");
		PostListAdapter posts = postsOf(thread, 3);
		ExpandableListView list = listOf(thread);
		// performItemClick takes a flat list position, so the packed position of child 1 in group
		// 0 is converted first.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		list.performItemClick(posts.getChildView(0, 1, false, null, list), flat, 0);
		Intent photos = shadowOf(thread).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photos).setup().get();
		ViewPager pager = (ViewPager) photo.findViewById(R.id.photo_pager);
		// The pager holds one photo and opens on it.
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	/**
	 * Stores the thread as listed and opens it; its details come after the page's first posts
	 * fetch, as on a real network.
	 */
	private static ThreadActivity openWhileDetailsWait(String threadId) {
		AppController.getInstance().start();
		AccountManager.getInstance().getAccountInfo().getWritableDatabase().insert("threads", null,
				ForumThread.create(threadId, "101").toContentValues());
		waitFor(() -> !server.received().isEmpty());
		// The server holds back its next response by 1000 ms.
		server.delayNext(1000);
		return Robolectric.buildActivity(ThreadActivity.class, new Intent().putExtra("thread_id", threadId)).setup().get();
	}

	@Test
	public void aDeletedThreadClosesWithItsMessage() {
		// Listed before it was deleted on the server.
		ThreadActivity thread = openWhileDetailsWait("1004");
		// The thread is expected to close by itself once the deletion is found.
		waitFor(thread::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("This thread has been deleted."));
	}

	@Test
	public void theMenuSharesAndSwitchesToTheOriginalPostersPostsOnly() {
		ThreadActivity thread = openThread("Welcome to Road Trips");
		postsOf(thread, 3);
		thread.findViewById(R.id.tool_bar_menu_btn).performClick();
		android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_share));
		// Share starts a chooser whose EXTRA_INTENT holds the share intent; its text starts with
		// the thread title.
		Intent share = shadowOf(thread).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Welcome to Road Trips"));
		MenuItem opOnly = popup.getMenu().findItem(R.id.action_op_only);
		// Before switching, the item is titled with the op-only label.
		assertEquals(thread.getString(R.string.thread_menu_action_op_only), opOnly.getTitle().toString());
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(opOnly);
		// After switching to the original poster's posts, 2 of the 3 posts remain.
		postsOf(thread, 2);
	}

	@Test
	public void theReplyCountComesFromTheFetchedPostsBeforeTheDetails() {
		ThreadActivity thread = openWhileDetailsWait("1001");
		postsOf(thread, 3);
		// The 3 posts fetched before the delayed details are the first post plus 2 replies, so the
		// count shows "2".
		assertEquals("2", ((TextView) thread.findViewById(R.id.reply_count)).getText().toString());
	}

	@Test
	public void sharingAThreadDeletedMeanwhileStartsNothing() {
		ThreadActivity thread = openWhileDetailsWait("1004");
		// The posts fetch finds it deleted and drops it before its details come.
		waitFor(() -> ForumThread.loadById("1004") == null);
		thread.findViewById(R.id.tool_bar_menu_btn).performClick();
		android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_share));
		// Once the thread row is gone, sharing starts no activity.
		assertNull(shadowOf(thread).getNextStartedActivity());
	}

	@Test
	public void theAlbumComesFromTheServer() {
		AppController.getInstance().start();
		// Opening in album mode for thread 1002 loads the photos from the server instead of from a
		// post.
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent()
				.putExtra("extra_bool_is_album", true).putExtra("extra_thread_id", "1002")).setup().get();
		ViewPager pager = (ViewPager) photo.findViewById(R.id.photo_pager);
		waitFor(() -> pager.getAdapter().getCount() == 1);
		// A successful fetch leaves the failure view hidden.
		assertEquals(View.GONE, photo.findViewById(R.id.fetch_failed).getVisibility());
	}
}
