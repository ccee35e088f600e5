package com.sohu.club.activity;

/**
 * Hides the thread's page indicator; posted each time the indicator is shown.
 */
final class RefreshRunnable implements Runnable {
    final ThreadActivity activity;

    RefreshRunnable(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hidePageIndicator();
    }
}
