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
	public final boolean onTaskEvent(TaskState event, Object data) {
		AccountResult result = (AccountResult) data;
		switch (event) {
		case FINISH: {
			Account user = AccountManager.getAccount(result.passport);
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
