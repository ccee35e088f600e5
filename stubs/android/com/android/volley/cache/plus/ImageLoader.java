// Stands in for VolleyPlus's com.android.volley.cache.plus.ImageLoader: loads through Volley's ImageRequest
// and keeps BitmapDrawables in a memory cache.
package com.android.volley.cache.plus;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class ImageLoader {

	public interface ImageCache {
		BitmapDrawable getBitmap(String key);

		void putBitmap(String key, BitmapDrawable bitmap);
	}

	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	public static class ImageContainer {
		private BitmapDrawable bitmap;

		ImageContainer(BitmapDrawable bitmap) {
			this.bitmap = bitmap;
		}

		public BitmapDrawable getBitmap() {
			return bitmap;
		}
	}

	private final RequestQueue requestQueue;
	private final ImageCache cache;
	private final Resources resources;

	public ImageLoader(RequestQueue queue, ImageCache cache, Resources resources) {
		this.requestQueue = queue;
		this.cache = cache;
		this.resources = resources;
	}

	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + url;
	}

	public ImageCache getCache() {
		return cache;
	}

	/**
	 * Answers at once from the memory cache; otherwise answers at once with an empty container and
	 * again once the image is loaded. Call on the main thread.
	 */
	public ImageContainer get(String url, final ImageListener listener) {
		final String key = getCacheKey(url, 0, 0);
		BitmapDrawable cached = cache.getBitmap(key);
		final ImageContainer container = new ImageContainer(cached);
		listener.onResponse(container, true);
		if (cached == null) {
			// Each call queues its own request; Volley's own ImageLoader joins calls for one key
			// into a single request.
			requestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response) {
					container.bitmap = new BitmapDrawable(resources, response);
					cache.putBitmap(key, container.bitmap);
					listener.onResponse(container, false);
				}
			}, 0, 0, Bitmap.Config.RGB_565, listener));
		}
		return container;
	}
}
