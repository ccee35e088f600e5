package com.sohu.club.network;

import com.android.volley.a.a.j;
import com.android.volley.a.a.k;
import com.android.volley.b.g;

/**
 * Forwards a completed image load to the owning getter; errors are ignored, so the loading image
 * stays in place.
 */
final class ImageLoadListener implements k {

	public final PlaceholderDrawable placeholder;
	final HtmlImageGetter owner;

	public ImageLoadListener(HtmlImageGetter owner, PlaceholderDrawable holder) {
		this.owner = owner;
		placeholder = holder;
	}

	@Override
	public void a(g error) {
	}

	@Override
	public void a(j response, boolean isImmediate) {
		// update placeholder's inner drawable
		owner.updateDrawable(response, placeholder);
	}

}
