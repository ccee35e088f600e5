// Stands in for VolleyPlus's com.android.volley.cache.SimpleImageLoader: Volley's toolbox ImageLoader with its
// own request queue and an LRU memory cache, shared by all instances.
package com.android.volley.cache;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class SimpleImageLoader extends ImageLoader {

	private static RequestQueue queue;
	private static ImageCache memoryCache;

	public SimpleImageLoader(Context context) {
		super(queue(context), memoryCache());
	}

	private static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			File dir = new File(context.getApplicationContext().getCacheDir(), "images");
			queue = new RequestQueue(new DiskBasedCache(dir), new BasicNetwork(new HurlStack()));
			queue.start();
		}
		return queue;
	}

	private static synchronized ImageCache memoryCache() {
		if (memoryCache == null) {
			final LruCache<String, Bitmap> lru = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			memoryCache = new ImageCache() {
				@Override
				public Bitmap getBitmap(String key) {
					return lru.get(key);
				}

				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					lru.put(key, bitmap);
				}
			};
		}
		return memoryCache;
	}
}
