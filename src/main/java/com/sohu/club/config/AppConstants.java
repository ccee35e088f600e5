package com.sohu.club.config;

import android.text.TextUtils;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.App;

/**
 * Server settings: each is the AppDatabase preference of the same name, else the default in
 * res/values/config.xml.
 */
public final class AppConstants {

	/**
	 * Image hosts that serve a size-suffixed variant of an image; none for the forum API here.
	 */
	public static final String[] IMAGE_HOSTS = {};

	/**
	 * Every API action is {@code <api base url>?do=<action>&...}.
	 */
	public static String getApiBaseUrl() {
		return getSetting("api_base_url", R.string.api_base_url);
	}

	/**
	 * Host of the video clip lookup {@code <video base url>/videoviewinfo.do?vid=...}.
	 */
	public static String getVideoBaseUrl() {
		return getSetting("video_base_url", R.string.video_base_url);
	}

	/**
	 * An empty stored value counts as unset, so clearing a preference falls back to the resource
	 * default in config.xml.
	 */
	private static String getSetting(String key, int defaultRes) {
		// An absent key reads as "", which takes the same fallback path.
		String value = AppDatabase.getInstance().getString(key, "");
		return TextUtils.isEmpty(value) ? App.getContext().getString(defaultRes) : value;
	}
}
