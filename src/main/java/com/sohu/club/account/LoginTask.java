/*
 * Turns a login outcome into an AccountEvent. On success it switches the current user in the
 * background, and afterwards it notifies listeners on the main thread.
 */
package com.sohu.club.account;

import android.os.AsyncTask;
import android.text.TextUtils;

final class LoginTask extends AsyncTask<Object, Integer, AccountEvent> {
	final AccountManager accountManager;

	LoginTask(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	@Override
	protected final AccountEvent doInBackground(Object... params) {
		final String[] args = (String[]) params;
		final boolean success = Boolean.parseBoolean(args[0]);
		final String passport = args[1];

		// A reported success with an empty passport still counts as a failure; for example,
		// ("true", "") gives ACCOUNT_LOGIN_FAILED.
		AccountEvent event = success && !TextUtils.isEmpty(passport) ? AccountEvent.ACCOUNT_LOGIN_SUCCESS : AccountEvent.ACCOUNT_LOGIN_FAILED;

		if (AccountEvent.ACCOUNT_LOGIN_SUCCESS == event) {
			accountManager.switchUser(passport);
		}
		return event;
	}

	@Override
	protected final void onPostExecute(AccountEvent event) {
		accountManager.notifyEvent(event);
	}
}
