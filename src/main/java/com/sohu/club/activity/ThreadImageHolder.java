package com.sohu.club.activity;

import android.widget.ImageView;

/**
 * View holder for one image item; it caches the ImageView lookup.
 */
final class ThreadImageHolder {
    ImageView imageView;
    final ThreadEditorActivity activity;

    private ThreadImageHolder(final ThreadEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored.
     */
    ThreadImageHolder(final ThreadEditorActivity activity, final byte unused) {
        this(activity);
    }
}
