/*
 * Drives the thread editor, the thread page, the draft list, the emotion picker and
 * DraftPosterService end to end under Robolectric, using the test server, signIn and waitFor
 * inherited from ClubTestCase. A submit only starts the poster service, and Robolectric merely
 * records that start. runPoster therefore replays the recorded intent into a real service instance
 * and waits until the service stops itself. requests() then filters what the server received by
 * its "do" action. Loading and posting finish asynchronously, so the tests poll with waitFor
 * instead of asserting at once.
 */
package com.sohu.club.writing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.sohu.club.ClubTestCase;
import com.sohu.club.R;
import com.sohu.club.account.AccountManager;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.activity.ForumActivity;
import com.sohu.club.activity.SohuClubActivity;
import com.sohu.club.activity.ThreadActivity;
import com.sohu.club.activity.ThreadEditorActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.App;
import com.sohu.club.core.AppController;
import com.sohu.club.imagepicker.GalleryPickerActivity;
import com.sohu.club.imagepicker.IntentAction;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.EmotionTask;
import com.sohu.club.service.DraftPosterService;
import com.sohu.club.views.EmptyState;
import com.sohu.club.views.EmptyView;
import com.sohu.club.views.leftmenu.SimpleMenuItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WritingTest extends ClubTestCase {

	/**
	 * Every test that signs in uses this one fixed account.
	 */
	private static void signIn() {
		signIn("reader@club.example", "secret123");
	}

	/**
	 * Every editor here targets forum 101, which the new-thread test later expects back as the
	 * forumid of the sent thread.
	 */
	private static ActivityController<ThreadEditorActivity> openEditor() {
		return Robolectric.buildActivity(ThreadEditorActivity.class,
				new Intent().putExtra("forum_id", "101")).setup();
	}

	/** Lists forum 101, which stores its thread 1003 as every way into a thread does, then opens 1003. */
	private static ActivityController<ThreadActivity> openThread() {
		Robolectric.buildActivity(ForumActivity.class, new Intent().putExtra("forum_id", "101")).setup();
		// Thread rows live in the signed-in account's own database, not in AppDatabase. Waiting
		// for exactly one row of 1003 means the forum listing has stored it before the thread page
		// opens.
		waitFor(() -> DatabaseUtils.queryNumEntries(AccountManager.getInstance().getAccountInfo().getDatabase(),
				"threads", "thread_id = ?", new String[] {"1003"}) == 1);
		return Robolectric.buildActivity(ThreadActivity.class, new Intent().putExtra("thread_id", "1003")).setup();
	}

	/**
	 * Idles the main looper so pending layout runs, then requires a nonzero width and the button's
	 * right edge inside the decor view. For example, x 600 with width 120 passes on a 720-wide
	 * window, since 600 + 120 = 720, but fails on a 700-wide one.
	 */
	private static void assertSendShowsWhole(Activity activity) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View send = activity.findViewById(R.id.btn_submit);
		int[] at = new int[2];
		send.getLocationInWindow(at);
		assertTrue(send.getWidth() > 0 && at[0] + send.getWidth() <= activity.getWindow().getDecorView().getWidth());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Keeps the order of server.received(), so get(0) is the first request of that action. An
	 * action never sent gives an empty list, and get(0) on it throws.
	 */
	private static List<Map<String, String>> requests(String action) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> request : server.received())
			if (action.equals(request.get("do")))
				found.add(request);
		return found;
	}

	/** Runs the posting service with the intent the screen started; returns once it stopped. */
	private static void runPoster(Activity from) {
		// Each call consumes one recorded service start, so a later call in the same test sees the
		// next start or null.
		Intent started = shadowOf(from).getNextStartedService();
		assertEquals(DraftPosterService.class.getName(), started.getComponent().getClassName());
		ServiceController<DraftPosterService> poster = Robolectric.buildService(DraftPosterService.class, started)
				.create().startCommand(0, 1);
		// Polling for stopSelf means the assertions run only after the service has finished on its
		// own.
		waitFor(() -> shadowOf(poster.get()).isStoppedBySelf());
	}

	/**
	 * Writes a real 16x16 PNG rather than an empty file; each call overwrites the same file name.
	 */
	private static Uri pictureFile() throws Exception {
		File file = new File(App.getContext().getFilesDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	@Test
	public void aNewThreadWithAPickedImageReachesTheServerWithTheUploadedAddress() throws Exception {
		signIn();
		ThreadEditorActivity editor = openEditor().get();
		assertSendShowsWhole(editor);
		// The picker never runs here: its RESULT_OK intent is fed straight back with EXTRA_DATA as
		// a Parcelable array, the same shape GalleryPickerTest expects the picker to return.
		editor.findViewById(R.id.btn_pick_img).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(GalleryPickerActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(IntentAction.EXTRA_DATA, new Parcelable[] {pictureFile()}));
		assertEquals(1, ((GridView) editor.findViewById(R.id.gv_images)).getAdapter().getCount());
		type(editor, R.id.et_title, "Night drive");
		type(editor, R.id.et_content, "Quiet roads after ten.");
		editor.findViewById(R.id.btn_submit).performClick();
		// The editor finishes on submit, yet nothing is posted until runPoster runs the service.
		assertTrue(editor.isFinishing());
		runPoster(editor);

		// One picked image gives exactly one upload. The thread's first photo must then be an
		// address under the server's /img/up path, not the local file: URI that was picked.
		assertEquals(1, requests("UploadThreadImage").size());
		JSONObject sent = new JSONObject(requests("nNewThread").get(0).get("params"));
		assertEquals("Night drive", sent.getString("title"));
		assertEquals("101", sent.getString("forumid"));
		assertTrue(sent.getJSONArray("photos").getString(0).startsWith(server.apiUrl().replace("/api", "/img/up")));
		// This check comes after runPoster, when the latest toast must be the success one.
		assertEquals(editor.getString(R.string.thread_editor_toast_submit_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCameraButtonTakesAPhotoIntoTheEditor() {
		// There is no sign-in here: capturing needs only the editor.
		ThreadEditorActivity editor = openEditor().get();
		editor.findViewById(R.id.btn_capture_img).performClick();
		Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture target is a content URI under the app's own file authority, not a file: URI.
		assertEquals("com.sohu.club.files", output.getAuthority());
		// The data intent is null, as camera apps return when EXTRA_OUTPUT is set. The editor must
		// therefore use the URI it chose, which is why grid item 0 has to equal output.toString().
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.gv_images).getVisibility());
		assertEquals(output.toString(), ((GridView) editor.findViewById(R.id.gv_images)).getAdapter().getItem(0));
	}

	@Test
	public void anEmptyTitleOrContentIsRefusedWithItsToast() {
		signIn();
		ThreadEditorActivity noTitle = openEditor().get();
		type(noTitle, R.id.et_content, "Words without a title.");
		noTitle.findViewById(R.id.btn_submit).performClick();
		assertEquals(noTitle.getString(R.string.thread_editor_toast_empty_title), ShadowToast.getTextOfLatestToast());

		ThreadEditorActivity noContent = openEditor().get();
		type(noContent, R.id.et_title, "A title only");
		noContent.findViewById(R.id.btn_submit).performClick();
		assertEquals(noContent.getString(R.string.thread_editor_toast_empty_content), ShadowToast.getTextOfLatestToast());
		assertFalse(noTitle.isFinishing() || noContent.isFinishing());
		// A refused submit must not hand anything to the poster service.
		assertNull(shadowOf(noContent).getNextStartedService());
	}

	@Test
	public void anUnsentThreadIsKeptAsADraftListedAndSlideDeleted() {
		// There is no sign-in here: keeping a draft does not need an account.
		ActivityController<ThreadEditorActivity> editor = openEditor();
		type(editor.get(), R.id.et_title, "Half written");
		type(editor.get(), R.id.et_content, "To be continued.");
		// Pausing and stopping without submitting is what must save the draft; the editor is
		// neither finished nor destroyed.
		editor.pause().stop();

		SohuClubActivity main = Robolectric.buildActivity(SohuClubActivity.class).setup().get();
		// Opens the drafts page through the left-menu handler with a hand-built item instead of a
		// real menu tap.
		main.onMenuItemClick(new SimpleMenuItem(R.id.show_client_drafts, 0));
		// The list view may not exist yet or may still be loading, so the whole chain is polled.
		// It must settle at exactly one row, so any other stored draft would break this test.
		waitFor(() -> main.findViewById(R.id.list) instanceof ListView
				&& ((ListView) main.findViewById(R.id.list)).getAdapter() != null
				&& ((ListView) main.findViewById(R.id.list)).getAdapter().getCount() == 1);
		ListView list = (ListView) main.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Half written", ((android.widget.TextView) row.findViewById(R.id.draft_item_title)).getText().toString());

		((com.sohu.club.views.slidingLayout.SlideMenu) row.findViewById(R.id.draft_slider)).open(true, false);
		// The delete must both empty the adapter and remove the row from AppDatabase's app-wide
		// drafts table, unlike threads, which sit in the account's database.
		row.findViewById(R.id.draft_del).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.getInstance().getDatabase(), "drafts"));
	}

	@Test
	public void aReplyQuotingAFloorReachesTheServerAndTheAwardIsBroadcast() throws Exception {
		signIn();
		ThreadActivity thread = openThread().get();
		// Selecting floor 1 shows the quote tip, and tapping the tip hides it. Selecting floor 2
		// afterwards is what the reply quotes, so the server must see floor 2, not 1.
		thread.selectItem(1);
		assertEquals(View.VISIBLE, thread.findViewById(R.id.ref_tip).getVisibility());
		thread.findViewById(R.id.ref_tip).performClick();
		assertEquals(View.GONE, thread.findViewById(R.id.ref_tip).getVisibility());
		thread.selectItem(2);
		assertSendShowsWhole(thread);
		type(thread, R.id.comment_editor, "Do not forget a torch.");
		thread.findViewById(R.id.btn_submit).performClick();
		runPoster(thread);

		JSONObject sent = new JSONObject(requests("nNewReply").get(0).get("params"));
		assertEquals("1003", sent.getString("threadid"));
		assertEquals(2, sent.getInt("floor"));
		assertTrue(sent.getString("content").contains("Do not forget a torch."));
		// The award dialog appears only after posting completes, so it is polled instead of
		// asserted at once.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("+1 point"));
	}

	@Test
	public void aReplySentAfterSigningInOnTheThreadPageIsPosted() {
		// Only the app is started, with no account, so the first tap on the comment button must
		// open LoginActivity instead of the editor.
		AppController.getInstance().start();
		ActivityController<ThreadActivity> page = openThread();
		ThreadActivity thread = page.get();
		thread.findViewById(R.id.tool_bar_comment_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(thread).getNextStartedActivity().getComponent().getClassName());
		// Stopping the page, signing in and restarting it mirrors leaving for the login screen and
		// coming back, so the second tap finds an account.
		page.pause().stop();
		signIn();
		page.restart().start().resume();
		thread.findViewById(R.id.tool_bar_comment_btn).performClick();
		type(thread, R.id.comment_editor, "Reply after signing in");
		thread.findViewById(R.id.btn_submit).performClick();
		runPoster(thread);
		assertEquals(1, requests("nNewReply").size());
		// Once the reply is posted, no draft of it may remain in AppDatabase.
		assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.getInstance().getDatabase(), "drafts"));
	}

	@Test
	public void aSentReplyStaysShownWhenTheNextFetchFails() {
		signIn();
		ThreadActivity thread = openThread().get();
		// The thread must load with 3 groups first. The reply then raises the count to 4 locally,
		// before any poster service runs, which is why runPoster is never called here.
		waitFor(() -> thread.findViewById(R.id.list_view) != null && ((ExpandableListView) thread
				.findViewById(R.id.list_view)).getExpandableListAdapter().getGroupCount() == 3);
		ExpandableListView posts = (ExpandableListView) thread.findViewById(R.id.list_view);
		thread.findViewById(R.id.tool_bar_comment_btn).performClick();
		type(thread, R.id.comment_editor, "Sent while the network drops");
		thread.findViewById(R.id.btn_submit).performClick();
		assertEquals(4, posts.getExpandableListAdapter().getGroupCount());
		// Swapping the stored base URL's /api part for /gone makes the refresh started by
		// onPageSelected(0) fail.
		AppDatabase.getInstance().putString("api_base_url", server.apiUrl().replace("/api", "/gone"));
		thread.onPageSelected(0);
		EmptyView empty = (EmptyView) thread.findViewById(R.id.empty_view);
		// REFRESH on the empty view marks that failed fetch. The sent reply must still be shown,
		// so 4 groups remain.
		waitFor(() -> empty.getStatus() == EmptyState.REFRESH);
		assertEquals(4, posts.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void aSecondSubmitOfADraftWhileItRunsIsRefused() {
		signIn();
		ThreadEditorActivity editor = openEditor().get();
		type(editor, R.id.et_title, "Only once");
		type(editor, R.id.et_content, "Sent twice, posted once.");
		editor.findViewById(R.id.btn_submit).performClick();
		Intent started = shadowOf(editor).getNextStartedService();
		// Delaying the server's next answer keeps the first post in progress while the second
		// start arrives.
		server.delayNext(1000);
		ServiceController<DraftPosterService> poster = Robolectric.buildService(DraftPosterService.class, started)
				.create().startCommand(0, 1);
		// Idling lets the first start begin its work before the second start, with startId 2 and
		// the same intent, is delivered directly.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		poster.get().onStartCommand(started, 0, 2);
		waitFor(() -> shadowOf(poster.get()).isStoppedBySelf());
		assertEquals(1, requests("nNewThread").size());
	}

	@Test
	public void aStartWithoutADraftStopsTheIdlePoster() {
		AppController.getInstance().start();
		// An empty intent carries no draft. The service must stop itself within this first
		// startCommand, so no waitFor is needed.
		ServiceController<DraftPosterService> poster = Robolectric.buildService(DraftPosterService.class, new Intent())
				.create().startCommand(0, 1);
		assertTrue(shadowOf(poster.get()).isStoppedBySelf());
	}

	@Test
	public void aTappedEmotionIsInsertedIntoTheContent() {
		AppController.getInstance().start();
		// The emotion list is fetched first and must put 4 rows into AppDatabase's emotions table
		// before the editor opens, so the picker has pages to show.
		NetworkModule.getInstance().addToRequestQueue(new EmotionTask());
		waitFor(() -> DatabaseUtils.queryNumEntries(AppDatabase.getInstance().getDatabase(), "emotions") == 4);
		ThreadEditorActivity editor = openEditor().get();
		editor.findViewById(R.id.btn_pick_emoj).performClick();
		ViewPager pager = (ViewPager) editor.findViewById(R.id.emotions_view_pager);
		// instantiateItem builds page 0 directly instead of waiting for the pager to lay it out.
		GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		// Taps position 1, the second emotion. Its span source must equal the src of the second
		// row when the table is ordered by _id, so page 0 is expected to follow _id order.
		page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);

		EditText content = (EditText) editor.findViewById(R.id.et_content);
		ImageSpan[] spans = content.getText().getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		Cursor emotions = AppDatabase.getInstance().getDatabase().query("emotions", null, null, null, null, null, "_id");
		emotions.moveToPosition(1);
		assertEquals(emotions.getString(emotions.getColumnIndex("src")), spans[0].getSource());
		emotions.close();
	}
}
