package com.sohu.club.activity;

/**
 * The splash's delayed step: when it runs, the minimum showing time has passed.
 */
final class SplashDelayRunnable implements Runnable {
    final SplashActivity activity;

    SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The elapsed time is logged before the step is marked done.
        activity.logElapsed("delay");
        activity.onAdStepDone();
    }
}
