/*
 * Covers two secondary screens: the four-page pager variant of the main screen, whose title
 * follows the selected page, and the forum picker in SetOutActivity. The picker reads forums from
 * the local table. The table is therefore polled until all four rows are present before the picker
 * is built.
 */
package com.sohu.club.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.club.ClubTestCase;
import com.sohu.club.R;
import com.sohu.club.activity.SetOutActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.activity.SohuClubActivity;
import com.sohu.club.activity.SohuClubActivityII;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherScreensTest extends ClubTestCase {

    @Test
    public void pagerScreenShowsTheFourTabsWithTheirTitles() {
        SohuClubActivityII activity = Robolectric.buildActivity(SohuClubActivityII.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Selecting page 2 and idling lets the page-change handling update the action title to the
        // editor tab's name.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.indictor_tab_editor),
                ((TextView) activity.findViewById(R.id.action_title)).getText().toString());
    }

    @Test
    public void forumPickerListsTheForumsAndATapChecksARow() {
        // The forum list comes with the first start of the account manager.
        Robolectric.buildActivity(SohuClubActivity.class).setup();
        waitFor(() -> DatabaseUtils.queryNumEntries(AppDatabase.getInstance().getDatabase(), "forums") == 4);
        SetOutActivity activity = Robolectric.buildActivity(SetOutActivity.class).setup().get();
        ListView forums = activity.findViewById(R.id.set_out_list);
        assertEquals(4, forums.getAdapter().getCount());
        // The click goes to one freshly built row and the check reads other newly built rows. The
        // checked state must therefore be held by the list or its adapter, not by the clicked view
        // alone.
        forums.getAdapter().getView(1, null, forums).performClick();

        assertTrue(((Checkable) forums.getAdapter().getView(1, null, forums)).isChecked());
        assertFalse(((Checkable) forums.getAdapter().getView(0, null, forums)).isChecked());
    }
}
