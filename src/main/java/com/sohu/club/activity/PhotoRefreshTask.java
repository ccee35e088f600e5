/*
 * Runnable that calls PhotoActivity.refreshPhotos, letting a photo refresh be posted or scheduled.
 */
package com.sohu.club.activity;

final class PhotoRefreshTask implements Runnable {
    final PhotoActivity activity;

    PhotoRefreshTask(final PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshPhotos();
    }
}
