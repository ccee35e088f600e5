/*
 * Reports the end of a user-info fetch to the user with a toast and to AccountManager's listeners.
 */
package com.sohu.club.account;

import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.core.App;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class UserInfoCallback implements ResultCallback {

	final AccountManager accountManager;

	UserInfoCallback(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	/**
	 * Returns true only for FINISH. A toast is shown either way, and listeners get
	 * FETCH_USER_INFO_COMPLETE whether the fetch succeeded or failed.
	 */
	@Override
	public final boolean onStateChanged(TaskState event, Object data) {
		final UserInfoRequest request = (UserInfoRequest) data;
		switch (event) {
		case FINISH: {

			if (request.result.isSuccess()) {
				Toast.makeText(App.getContext(), R.string.account_toast_userinfo_update_complete, Toast.LENGTH_SHORT).show();
			} else {
				// On failure the toast embeds request.result.message, which is either the
				// errorDesc that UserInfoFetcher stored or "flush user error" when saving failed.
				Toast.makeText(App.getContext(), App.getContext().getString(R.string.account_toast_userinfo_update_failed, request.result.message), Toast.LENGTH_SHORT).show();
			}

			accountManager.notifyEvent(AccountEvent.FETCH_USER_INFO_COMPLETE);
		}
			return true;
		}

		return false;
	}
}
