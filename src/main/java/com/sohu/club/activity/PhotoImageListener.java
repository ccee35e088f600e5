/*
 * Forwards the results of a Volley image load to PhotoActivity: the bitmap when the load is not
 * cacheable, and every error.
 */
package com.sohu.club.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class PhotoImageListener implements ImageLoader.ImageListener {
    final PhotoActivity activity;
    final Boolean cacheable;

    PhotoImageListener(final PhotoActivity activity, final Boolean cacheable) {
        this.activity = activity;
        this.cacheable = cacheable;
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer container, final boolean isImmediate) {
        // cacheable is unboxed here, so it must not be null; a response without a bitmap is
        // ignored.
        if (!this.cacheable && container != null && container.getBitmap() != null) {
            this.activity.onImageLoaded(container.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        this.activity.onImageLoadFailed();
    }
}
