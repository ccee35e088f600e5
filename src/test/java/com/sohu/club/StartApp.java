/*
 * Drives a launch under Robolectric. The splash activity is built from the launcher intent, and
 * the main looper is advanced in 100 ms steps until the splash starts another activity, which is
 * then built from the captured intent. Once its forum list holds rows past its headers, the
 * visible texts are printed by walking the decor view tree, and the window is drawn into an ARGB
 * bitmap saved as PNG. The run fails if the started screen is not SohuClubActivity, a check made
 * only after the picture is written.
 */
package com.sohu.club;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.club.activity.SohuClubActivity;
import com.sohu.club.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not a test): starts the forum stand-in, launches the app from its launcher
 * intent, lets the splash open the main screen, prints what it shows and writes target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ClubTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        ShadowApplication shadowApp = shadowOf(app);
        // A one-slot array lets the lambda hand back the intent it captured.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // idleFor advances the looper clock, so a start the splash delays can come due; idle
            // alone in waitFor runs only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowApp.getNextStartedActivity()) != null;
        });
        // The class comes from the intent's component, so whichever screen the splash starts is
        // the one built here.
        Class<?> started = Class.forName(next[0].getComponent().getClassName());
        Activity main = Robolectric.buildActivity(started.asSubclass(Activity.class), next[0]).setup().get();
        ListView forums = main.findViewById(R.id.lv_normal);
        waitFor(() -> forums != null && forums.getCount() > forums.getHeaderViewsCount());
        // A condition that always holds makes waitFor idle the looper once more, running work
        // posted after the list filled before the texts are read.
        waitFor(() -> true);

        System.out.println("Activity: " + main.getClass().getName());
        View decor = main.getWindow().getDecorView();
        printTexts(decor);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: target/start.png");
        if (!(main instanceof SohuClubActivity))
            throw new AssertionError("main screen not shown: " + main);
    }

    private static void printTexts(View view) {
        // Hidden and gone branches are skipped whole, so only visible views are printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
