package com.sohu.club.activity;

import android.os.Handler;

/**
 * Handler with no overrides; the byte argument is ignored.
 */
final class ActivityHandler extends Handler {
    ActivityHandler() {
    }

    ActivityHandler(final byte unused) {
        this();
    }
}
