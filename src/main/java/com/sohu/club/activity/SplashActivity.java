/*
 * Shows a splash screen until three startup steps finish, each tracked as a bit in pendingFlags.
 * Clearing a bit calls tryStartMain, which opens SohuClubActivity with a fade and finishes this
 * screen once no bit is left. REF_SETTING clears on the first idle moment of the main thread,
 * REF_AD clears through onAdStepDone, and REF_HOME is cleared by other callers. Back and the menu
 * key are swallowed while the splash is shown.
 */
package com.sohu.club.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.DeviceRegisterTask;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseSplashActivity implements MessageQueue.IdleHandler {
    static final String TAG = SplashActivity.class.getSimpleName();

    // each bit marks a startup step that must finish before the main screen opens
    private final static int REF_SETTING = 1 << 0;
    private final static int REF_AD = 1 << 1;
    final static int REF_HOME = 1 << 2;

    private static Handler handler = new Handler();
    /**
     * All three bits start set, 0b111 = 7.
     */
    int pendingFlags = REF_SETTING | REF_AD | REF_HOME;

    long startTime;

    void onAdStepDone() {
        pendingFlags &= ~REF_AD;
        tryStartMain();
    }

    void logElapsed(String step) {
        long elapsed = System.currentTimeMillis() - startTime;
        String message = step + " : " + elapsed;
    }

    /**
     * Queues device registration only while the stored flag "flag_dev_id" is false or missing.
     */
    static void registerDeviceIdIfNeeded() {
        if (!AppDatabase.getInstance().getBoolean("flag_dev_id", false)) {
            NetworkModule.getInstance().addToRequestQueue(new DeviceRegisterTask());
        }
    }

    /**
     * Needs every bit cleared; for example, with pendingFlags 0b100 only REF_HOME is pending and
     * nothing happens yet.
     */
    final void tryStartMain() {
        if (((pendingFlags & REF_HOME) == 0)
                && ((pendingFlags & REF_SETTING) == 0)
                && ((pendingFlags & REF_AD) == 0)) {
            startActivity(new Intent(this, SohuClubActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                // Consumes the menu key so it never reaches the splash screen.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);

        setContentView(R.layout.splash);

        startTime = System.currentTimeMillis();

        // Timer, init task and idle handler start together here; the idle handler clears
        // REF_SETTING.
        handler.postDelayed(new SplashDelayRunnable(this), 1000L);

        new SplashInitTask(this).execute();

        Looper.myQueue().addIdleHandler(this);
    }

    @Override
    public boolean queueIdle() {
        pendingFlags &= ~REF_SETTING;
        tryStartMain();
        // Returning false removes this idle handler after its first run, so REF_SETTING is cleared
        // exactly once.
        return false;
    }
}
