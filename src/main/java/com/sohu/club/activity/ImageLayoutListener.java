/*
 * One-shot layout callback that starts a thread image load once its ImageView has been measured,
 * because the load resizes to the view's size.
 */
package com.sohu.club.activity;

import android.net.Uri;
import android.view.ViewTreeObserver;

final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ThreadImageAdapter adapter;
    final ThreadImageHolder holder;
    final Uri uri;

    ImageLayoutListener(final ThreadImageAdapter adapter, final ThreadImageHolder holder, final Uri uri) {
        this.adapter = adapter;
        this.holder = holder;
        this.uri = uri;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs only once.
        this.holder.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.adapter.loadImage(this.uri, this.holder.imageView);
    }
}
