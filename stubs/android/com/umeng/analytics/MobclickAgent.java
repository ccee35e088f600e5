// Stands in for the analytics agent: the called static members, doing nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Empty here; the real agent switches its debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
