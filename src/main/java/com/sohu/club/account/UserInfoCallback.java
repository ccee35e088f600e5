package com.sohu.club.account;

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
	 * Returns true only for FINISH. The toast text is resolved either way, and listeners get
	 * FETCH_USER_INFO_COMPLETE whether the fetch succeeded or failed.
	 */
	@Override
	public final boolean onTaskEvent(TaskState event, Object data) {
		final UserInfoRequest request = (UserInfoRequest) data;
		switch (event) {
		case FINISH: {

			// the message is built but not shown
			if (request.result.isSuccess()) {
				App.getInstance().getString(R.string.account_toast_userinfo_update_complete);
			} else {
				App.getInstance().getString(R.string.account_toast_userinfo_update_failed, request.result.errorDesc);
			}

			accountManager.notifyEvent(AccountEvent.FETCH_USER_INFO_COMPLETE);
		}
			return true;
		}

		return false;
	}
}
