/*
 * App-wide network controller obtained from AppController. It offers static helpers that enqueue
 * an APK download with the system DownloadManager and return the Universal Image Loader, which is
 * set up with its default configuration on first use. Requests go through one Volley RequestQueue
 * built on the first addToRequestQueue call. That queue is backed by a disk cache in the app
 * cache's volley folder and by an HTTP client whose user agent is the package name and version
 * code. Its lifecycle hooks do nothing.
 */
package com.sohu.club.network;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.AppController;
import com.sohu.club.core.App;
import com.sohu.club.core.BaseController;
import com.sohu.club.util.VersionUtils;

import java.io.File;
import java.util.LinkedList;

public class NetworkModule extends BaseController {

	private static final String TAG = NetworkModule.class.getSimpleName();

	private RequestQueue requestQueue;

	private LinkedList<String> pendingUrls = new LinkedList<String>();
	private LinkedList<String> failedUrls = new LinkedList<String>();

	/**
	 * Returns the instance AppController manages for this class.
	 */
	public static NetworkModule getInstance() {
		return AppController.getInstance().getController(NetworkModule.class);
	}

	public static void downloadApk(Uri uri, String title, String desc) {
		DownloadManager downloader = (DownloadManager) App.getContext()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(title);
		request.setDescription(desc);
		long downloadId = downloader.enqueue(request);
		// The id returned by enqueue is stored under this key in the app database, overwriting any
		// earlier id.
		AppDatabase.getInstance().putLong("update_apk_download_id", downloadId);
		Toast.makeText(App.getContext(), R.string.downloading,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * This is the Universal Image Loader singleton, not the Volley-plus ImageLoader used by
	 * HtmlImageGetter.
	 */
	public static ImageLoader getImageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(App
					.getContext()));
		return loader;
	}

	public final <T> Request<T> addToRequestQueue(Request<T> req) {
		// The queue is built lazily here, so nothing is created until the first request, and later
		// calls reuse it.
		if (requestQueue == null) {
			Context context = App.getContext();
			HttpClientStack stack = new HttpClientStack(
					AndroidHttpClient.newInstance(context.getPackageName() + "/" + VersionUtils.getVersionCode()));
			File cacheDir = new File(context.getCacheDir(), "volley");
			BasicNetwork network = new BasicNetwork(stack);
			RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
					network);
			queue.start();
			requestQueue = queue;
			requestQueue.start();
		}
		return requestQueue.add(req);
	}

	/**
	 * Setup happens lazily in the methods above, so init has no work.
	 */
	@Override
	protected final void init() {
	}

	@Override
	protected final void onLowMemory() {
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
