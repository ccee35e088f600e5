/*
 * Drives the main screen's forum home: the recommended list, live search with highlighted matches,
 * the favourites grid for a signed-in user, and the ad banner. Header rows are skipped by starting
 * at getHeaderViewsCount(). Started activities are read from the application's shadow so intents
 * from any context are seen. Lists fill asynchronously, so each count is polled before rows are
 * read.
 */
package com.sohu.club.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.club.ClubTestCase;
import com.sohu.club.R;
import com.sohu.club.activity.ForumActivity;
import com.sohu.club.activity.SohuClubActivity;
import com.sohu.club.activity.ThreadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ForumHomeTest extends ClubTestCase {

    /**
     * Builds the row view from the adapter instead of reading on-screen children, so it works even
     * if the list has not been laid out.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void recommendedForumsSearchAndOpeningAForum() {
        SohuClubActivity activity = Robolectric.buildActivity(SohuClubActivity.class).setup().get();
        ListView normal = activity.findViewById(R.id.lv_normal);
        waitFor(() -> normal.getCount() > normal.getHeaderViewsCount());
        List<String> names = new ArrayList<String>();
        for (int i = normal.getHeaderViewsCount(); i < normal.getCount(); i++)
            names.add(text(normal, i, R.id.title));
        assertEquals(List.of("Road Trips", "Phones"), names);

        EditText search = activity.findViewById(R.id.search_editor);
        search.setText("amp");
        ListView found = activity.findViewById(R.id.lv_search);
        // Typing a query fills a separate search list, and exactly one forum is expected for
        // "amp".
        waitFor(() -> found.getCount() == 1);
        assertEquals(View.VISIBLE, found.getVisibility());
        TextView name = found.getAdapter().getView(0, null, found).findViewById(R.id.tv_lbl_forum_name);
        Spanned spanned = (Spanned) name.getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals("Camping", spanned.toString());
        // The highlight span covers the match: "amp" in "Camping" starts at index 1 and ends at
        // exclusive index 4.
        assertEquals(1, spanned.getSpanStart(span));
        assertEquals(4, spanned.getSpanEnd(span));

        // Back leaves search mode, showing the normal list again and clearing the query.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals("", search.getText().toString());

        // A null view is enough for performItemClick here; the first row after the headers is
        // expected to be forum 101.
        normal.performItemClick(null, normal.getHeaderViewsCount(), 0);
        Intent intent = nextStarted();
        assertEquals(ForumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("forum_id"));
    }

    @Test
    public void signedInUserSeesFavouritesApartFromTheRecommended() {
        signIn("reader@club.example", "secret123");
        ActivityController<SohuClubActivity> controller = Robolectric.buildActivity(SohuClubActivity.class).setup();
        SohuClubActivity activity = controller.get();
        GridView favs = activity.findViewById(R.id.favs);
        waitFor(() -> favs.getCount() == 1);
        assertEquals("Road Trips", ((TextView) favs.getAdapter().getView(0, null, favs).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.login_box).getVisibility());
        // After a pause and resume the recommended list is expected to hold one row, Phones, while
        // the favourite Road Trips appears only in the grid.
        controller.pause().resume();
        ListView normal = activity.findViewById(R.id.lv_normal);
        waitFor(() -> normal.getCount() - normal.getHeaderViewsCount() == 1);
        assertEquals("Phones", text(normal, normal.getHeaderViewsCount(), R.id.title));
    }

    @Test
    public void adBannerOpensItsThread() {
        SohuClubActivity activity = Robolectric.buildActivity(SohuClubActivity.class).setup().get();
        View ad = activity.findViewById(R.id.ads_box);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        // The click's effect is posted, so the looper is idled before the started intent is read.
        shadowOf(getMainLooper()).idle();
        Intent intent = nextStarted();
        assertEquals(ThreadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("thread_id"));
    }
}
