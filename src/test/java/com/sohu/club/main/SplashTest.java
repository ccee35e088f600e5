/*
 * Checks the start-up path: the splash screen has to hand over to the main screen and finish
 * itself. Along the way it has to send the start-up requests, and the main screen then has to
 * offer the update the server reports. The main looper is advanced in 100 ms steps until the
 * splash starts its next activity. The test then reads the server's recorded requests, and finally
 * builds the main screen from that same intent and waits for its dialog.
 */
package com.sohu.club.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sohu.club.ClubTestCase;
import com.sohu.club.activity.SohuClubActivity;
import com.sohu.club.activity.SplashActivity;
import com.sohu.club.cache.AppDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SplashTest extends ClubTestCase {

    @Test
    public void splashMakesTheStartCallsAndOpensTheMainScreen() {
        // The server reports version 2 before the splash starts, so the upgrade check ("nupgrade")
        // has an update to report for the dialog awaited at the end.
        server.setLatestVersion(2);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array lets the lambda hand the intent out, because a local captured by a
        // lambda must be effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each poll advances the main looper clock by 100 ms, so work the splash posts with a
            // delay gets to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent, so it is kept here and reused to build
            // the main screen below.
            return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(SohuClubActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The request list is read only after the start-up work has set flag_dev_id in the app
        // database.
        waitFor(() -> AppDatabase.getInstance().getBoolean("flag_dev_id", false));
        // Each recorded request is a map, and its "do" entry names the server action.
        List<String> actions = server.received().stream().map(m -> m.get("do")).collect(Collectors.toList());
        assertTrue(actions.toString(), actions.containsAll(List.of("statapp", "emotion", "nupgrade")));

        // The update found by the periodic check is offered on the main screen.
        Robolectric.buildActivity(SohuClubActivity.class, next[0]).setup();
        // The dialog may be shown after setup returns, so the test waits for it to exist before
        // checking that it is showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
