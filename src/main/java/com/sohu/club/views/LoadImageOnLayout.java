/*
 * One-shot layout listener that has the adapter load the image once the view has a size.
 */
package com.sohu.club.views;

import android.net.Uri;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

final class LoadImageOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ImageAdapter adapter;
	final ImageView view;
	final Uri uri;
	
	LoadImageOnLayout(ImageAdapter adapter, ImageView view, Uri uri) {
		this.adapter = adapter;
		this.view = view;
		this.uri = uri;
	}

	@Override
	public final void onGlobalLayout() {
		// Unregistering first keeps later layout passes from starting the same load again.
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		adapter.loadImage(uri, view);
	}
}
