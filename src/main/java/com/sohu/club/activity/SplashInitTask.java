package com.sohu.club.activity;

import android.os.AsyncTask;

import com.sohu.club.core.AppController;

/**
 * The splash's start-up work: starts the controllers and makes the calls nothing else starts
 * (device registration, emotion refresh, version check), then clears the home step.
 */
final class SplashInitTask extends AsyncTask<Void, Void, Void> {
    final SplashActivity activity;

    SplashInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The controllers start on the main thread, so the account events they send arrive there.
        AppController.getInstance().start();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // These calls run off the main thread, so they may block on disk or network.
        SplashActivity.registerDeviceIdIfNeeded();
        AppController.checkEmotionUpdate();
        AppController.getInstance().checkVersionUpdate();
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        activity.logElapsed("init");
        // Clears only the REF_HOME bit; other pending steps still hold the start.
        activity.pendingFlags &= ~SplashActivity.REF_HOME;
        // Runs on the main thread, after the flag is cleared.
        activity.tryStartMain();
    }
}
