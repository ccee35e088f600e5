// Stands in for VolleyPlus's com.android.volley.cache.plus.SimpleImageLoader: the plus ImageLoader with its
// own request queue and an LRU memory cache, shared by all instances.
package com.android.volley.cache.plus;

import java.io.File;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class SimpleImageLoader extends ImageLoader {

	private static RequestQueue queue;
	private static ImageCache memoryCache;

	public SimpleImageLoader(Context context) {
		super(queue(context), memoryCache(), context.getResources());
	}

	private static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			File dir = new File(context.getApplicationContext().getCacheDir(), "images_plus");
			queue = new RequestQueue(new DiskBasedCache(dir), new BasicNetwork(new HurlStack()));
			queue.start();
		}
		return queue;
	}

	private static synchronized ImageCache memoryCache() {
		if (memoryCache == null) {
			final LruCache<String, BitmapDrawable> lru = new LruCache<String, BitmapDrawable>(
					(int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, BitmapDrawable value) {
					return value.getBitmap().getByteCount();
				}
			};
			memoryCache = new ImageCache() {
				@Override
				public BitmapDrawable getBitmap(String key) {
					return lru.get(key);
				}

				@Override
				public void putBitmap(String key, BitmapDrawable bitmap) {
					lru.put(key, bitmap);
				}
			};
		}
		return memoryCache;
	}
}
