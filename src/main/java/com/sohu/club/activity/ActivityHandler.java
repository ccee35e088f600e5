package com.sohu.club.activity;

import android.os.Handler;

/**
 * Handler with no overrides.
 */
final class ActivityHandler extends Handler {
    ActivityHandler() {
    }
}
