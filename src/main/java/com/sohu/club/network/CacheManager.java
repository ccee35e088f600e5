package com.sohu.club.network;

import android.content.res.Configuration;

import com.sohu.club.core.AppController;
import com.sohu.club.core.BaseController;
import com.sohu.club.model.LoadableUri;
import com.sohu.club.model.UniqueItem;

import java.util.HashMap;

/**
 * Identity cache of the stored models: one object per key, loaded on the first lookup.
 */
public class CacheManager extends BaseController {

	private final HashMap<String, UniqueItem> items = new HashMap<String, UniqueItem>();

	public static CacheManager getInstance() {
		return AppController.getInstance().getController(CacheManager.class);
	}

	/**
	 * The object of this key; on a miss it is loaded and kept, so it is never null and the same
	 * object is returned until memory runs low.
	 */
	@SuppressWarnings("unchecked")
	public final synchronized <T extends UniqueItem> T get(LoadableUri<T> key) {
		// Objects are keyed by the key's Uri string, so two keys with the same string share one
		// object.
		String id = key.getUriString();
		UniqueItem item = items.get(id);
		if (item == null) {
			// The load runs under the lock, so lookups of every key wait for it. A null load is
			// stored as null and reads as a miss, so it is loaded again next time.
			item = key.load();
			items.put(id, item);
		}
		return (T) item;
	}

	@Override
	protected final void init() {
	}

	@Override
	protected final void onLowMemory() {
		synchronized (this) {
			// After a clear, later lookups load new objects, which differ from the ones earlier
			// callers still hold.
			items.clear();
		}
	}

	@Override
	protected final void onTrimMemory(int level) {
	}

	@Override
	protected final void onTerminate() {
	}

	@Override
	protected final void onConfigurationChanged(Configuration newConfig) {
	}
}
