/*
 * Handles the update dialog's buttons. The positive button records the check date and starts the
 * APK download from the update's URL; any other button does nothing.
 */
package com.sohu.club.core;

import android.content.DialogInterface;
import android.net.Uri;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.UpgradeRequest;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	final AppController controller;
	final UpgradeRequest update;

	public UpdateClickListener(AppController controller, UpgradeRequest task) {
		this.controller = controller;
		this.update = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Uri uri = Uri.parse(update.downloadUrl);
			// Only accepting resets the 7-day check clock; declining leaves it, so the next
			// checkVersionUpdate asks again.
			AppDatabase.getInstance().putLong("date_of_version_check", System.currentTimeMillis());
			NetworkModule.getInstance().downloadApk(uri, App.getInstance().getString(R.string.app_name), update.info);
			break;
		default:
			break;
		}
	}
}
