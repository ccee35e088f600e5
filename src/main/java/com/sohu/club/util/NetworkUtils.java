/*
 * Tells whether the device is on Wi-Fi by asking the connectivity service for its active network.
 */
package com.sohu.club.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

	/**
	 * True when the active network is a connected Wi-Fi network.
	 */
	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both end in null here, so the method answers
		// false instead of failing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
