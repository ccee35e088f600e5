package com.sohu.club.activity;

import android.graphics.Bitmap;

/**
 * Forwards image load results to the photo activity.
 */
final class PhotoImageListener implements com.android.volley.e.q {
    final PhotoActivity activity;
    final Boolean cacheable;

    PhotoImageListener(final PhotoActivity activity, final Boolean cacheable) {
        this.activity = activity;
        this.cacheable = cacheable;
    }

    @Override
    public void a(final com.android.volley.e.p container, final boolean isImmediate) {
        final Bitmap bitmap = container.a;
        // Reports the bitmap only when cacheable is false and a bitmap is present.
        if (!this.cacheable && container != null && container.a != null) {
            this.activity.onImageLoaded(bitmap);
        }
    }

    @Override
    public void a(final com.android.volley.b.g error) {
        this.activity.onImageLoadFailed();
    }
}
