package com.sohu.club.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sohu.club.core.App;

public final class VersionUtils {

	/**
	 * The app's versionCode, 0 if the package cannot be read.
	 */
	public static int getVersionCode() {
		Context context = App.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
