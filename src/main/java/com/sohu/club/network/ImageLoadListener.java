/*
 * Volley-plus image listener tying one pending image request to its placeholder and passing each
 * response to the getter's updateDrawable.
 */
package com.sohu.club.network;

import com.android.volley.VolleyError;
import com.android.volley.cache.plus.ImageLoader.ImageContainer;
import com.android.volley.cache.plus.ImageLoader.ImageListener;

final class ImageLoadListener implements ImageListener {

	public final PlaceholderDrawable placeholder;
	final HtmlImageGetter owner;

	public ImageLoadListener(HtmlImageGetter owner, PlaceholderDrawable holder) {
		this.owner = owner;
		placeholder = holder;
	}

	/**
	 * Errors are ignored, so the placeholder keeps the loading image.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		// update placeholder's inner drawable
		owner.updateDrawable(response, placeholder);
	}

}
