package com.sohu.club.activity;

import android.widget.ImageView;

/**
 * Caches a row's ImageView in the view tag so recycled rows skip lookups.
 */
final class ThreadImageHolder {
    ImageView imageView;
    final ThreadEditorActivity activity;

    ThreadImageHolder(final ThreadEditorActivity activity) {
        this.activity = activity;
    }
}
