/*
 * Tests the about screen's three actions: clearing the cache through the post content provider,
 * sending feedback, and checking for an update. start() idles the main looper after setup so work
 * posted during creation has run. Feedback is checked against the last request recorded by server.
 * The update test sets the server's latest version to 2 so a newer build is offered, then follows
 * the positive button into a DownloadManager request.
 */
package com.sohu.club.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import com.sohu.club.ClubTestCase;
import com.sohu.club.R;
import com.sohu.club.activity.AboutActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.provider.PostContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AboutTest extends ClubTestCase {

    private AboutActivity start() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void clearCacheDeletesCachedPosts() {
        AboutActivity activity = start();
        ContentResolver resolver = activity.getContentResolver();
        ContentValues post = new ContentValues();
        post.put("thread_id", "1001");
        post.put("floor", 1);
        // A post row is inserted through the provider first so the clear has something to delete.
        resolver.insert(PostContract.POST_URI, post);

        activity.findViewById(R.id.about_clear_cache).performClick();
        try (Cursor cursor = resolver.query(PostContract.POST_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals(activity.getString(R.string.about_toast_cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSent() {
        AboutActivity activity = start();
        ((EditText) activity.findViewById(R.id.about_advise_editor)).setText("More forums please");
        activity.findViewById(R.id.about_send_advise).performClick();
        String sent = activity.getString(R.string.about_toast_advise_sent);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Only the last recorded request is checked, so the feedback must be the most recent call
        // made to the server.
        Map<String, String> last = server.received().get(server.received().size() - 1);
        assertEquals("addAdvise", last.get("do"));
        assertEquals("More forums please", last.get("content"));
    }

    @Test
    public void versionCheckOffersTheUpdateAndDownloadsIt() {
        server.setLatestVersion(2);
        AboutActivity activity = start();
        activity.findViewById(R.id.about_check_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.update_title, "1.0"), shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Accepting the update records the check time and a download id in AppDatabase; that id is
        // then used to look the request up in the shadow DownloadManager.
        assertTrue(AppDatabase.getInstance().getLong("date_of_version_check") > 0);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request download = shadowOf(downloads)
                .getRequest(AppDatabase.getInstance().getLong("update_apk_download_id"));
        // The expected link is derived from the API URL, so the check holds whatever host and port
        // the server uses.
        assertEquals(server.apiUrl().replace("/api", "/files/club.apk"), shadowOf(download).getUri().toString());
    }
}
