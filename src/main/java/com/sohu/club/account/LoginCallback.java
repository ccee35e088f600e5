package com.sohu.club.account;

import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class LoginCallback implements ResultCallback {

	final AccountManager accountManager;

	LoginCallback(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	/**
	 * Only FINISH is handled. Clearing loginRequest after startLoginTask lets a new login start
	 * afterwards.
	 */
	@Override
	public final boolean onStateChanged(TaskState event, Object data) {
		AccountResult result = (AccountResult) data;
		switch (event) {
		case FINISH: {
			// Stored under the typed user name, so a failure can be read back by the screen that
			// started the login.
			Account user = AccountManager.getAccount(result.userName);
			user.setLoginInfo(result);

			// The success flag and the returned passport decide whether LoginTask switches user.
			accountManager.startLoginTask(result.result.isSuccess(), result.passport);

			accountManager.loginRequest = null;
		}
			return true;
		}

		return false;
	}
}
