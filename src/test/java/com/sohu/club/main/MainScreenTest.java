/*
 * Checks the main screen's slide menu: which fragment each entry puts in the container, and which
 * entries send anonymous users to LoginActivity. It also covers the settings switches stored in
 * AppDatabase and the double back press to exit. The activity field is replaced on every start(),
 * and menu() always reads the first child of menu_view in that current activity. Menu entries are
 * addressed by index, so reordering the menu changes what each tap means.
 */
package com.sohu.club.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sohu.club.ClubTestCase;
import com.sohu.club.R;
import com.sohu.club.account.LoginActivity;
import com.sohu.club.account.UserInfoActivity;
import com.sohu.club.activity.AboutActivity;
import com.sohu.club.activity.SohuClubActivity;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.forum.DraftsFragment;
import com.sohu.club.forum.ForumHomeFragment;
import com.sohu.club.forum.MyThreadsFragment;
import com.sohu.club.forum.PrisedThreadFragment;
import com.sohu.club.views.Switch;
import com.sohu.club.views.slidingLayout.SlideMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends ClubTestCase {

    private SohuClubActivity activity;

    private ListView menu() {
        return (ListView) ((ViewGroup) activity.findViewById(R.id.menu_view)).getChildAt(0);
    }

    private void tap(int position) {
        ListView list = menu();
        // The row view is built from the adapter, so a tap works even when the menu is closed.
        // Idling then lets any posted work, such as a fragment switch, run before content() is
        // checked.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(getMainLooper()).idle();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private void start() {
        activity = Robolectric.buildActivity(SohuClubActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void menuOpensEachScreenAndAsksAnonymousUsersToSignIn() {
        start();
        ((SlideMenu) activity.findViewById(R.id.slide_menu)).open(false, false);
        // The menu is opened and the looper idled so its rows are measured; every shown row must
        // have a height above 0.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.menu_view).getHeight() > 0);
        ListView list = menu();
        assertTrue(list.getChildCount() > 3);
        for (int i = 0; i < list.getChildCount(); i++)
            assertTrue(list.getChildAt(i).getHeight() > 0);
        assertTrue(content() instanceof ForumHomeFragment);
        tap(3);
        assertTrue(content() instanceof DraftsFragment);
        // Positions 1 and 2 need an account, so for an anonymous user each starts LoginActivity,
        // and the container keeps showing the drafts fragment.
        tap(1);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        tap(2);
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(content() instanceof DraftsFragment);
        tap(0);
        assertTrue(content() instanceof ForumHomeFragment);
        // Position 7 opens the about screen as an activity rather than as a fragment.
        tap(7);
        assertEquals(AboutActivity.class.getName(), nextStarted());
    }

    @Test
    public void signedInUserOpensTheListsAndTheProfile() {
        signIn("reader@club.example", "secret123");
        start();
        tap(1);
        assertTrue(content() instanceof MyThreadsFragment);
        tap(2);
        assertTrue(content() instanceof PrisedThreadFragment);
        activity.findViewById(R.id.user_info_box).performClick();
        assertEquals(UserInfoActivity.class.getName(), nextStarted());
    }

    @Test
    public void switchesAreSavedWithToastsAndRestored() {
        start();
        // Positions 5 and 6 hold the traffic-control and large-text switches. Checking one saves
        // it at once and shows a toast.
        ListView list = menu();
        ((Switch) list.getAdapter().getView(5, null, list).findViewById(R.id.switcher)).setChecked(true);
        assertTrue(AppDatabase.getInstance().isTrafficControlEnabled());
        assertEquals(activity.getString(R.string.setting_toast_traffic_ctrl_enable), ShadowToast.getTextOfLatestToast());
        ((Switch) list.getAdapter().getView(6, null, list).findViewById(R.id.switcher)).setChecked(true);
        assertTrue(AppDatabase.getInstance().isLargeTextSize());
        assertEquals(activity.getString(R.string.setting_toast_text_size_large), ShadowToast.getTextOfLatestToast());

        // A second start() builds a fresh activity, whose large-text switch must read the saved
        // setting back.
        start();
        list = menu();
        assertTrue(((Switch) list.getAdapter().getView(6, null, list).findViewById(R.id.switcher)).isChecked());
    }

    @Test
    public void secondBackExits() {
        start();
        // The first back press only warns; the second, with no other action between, finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.activity_toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
