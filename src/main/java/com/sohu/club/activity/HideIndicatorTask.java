package com.sohu.club.activity;

/**
 * Hides the thread's page indicator when run.
 */
final class HideIndicatorTask implements Runnable {
    final ThreadActivity activity;

    HideIndicatorTask(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted to hide the indicator later, on whichever thread runs it.
        activity.hidePageIndicator();
    }
}
