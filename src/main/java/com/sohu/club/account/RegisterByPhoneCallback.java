package com.sohu.club.account;

import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

/**
 * Callback for phone registration. On success it logs in with the same mobile and password; the
 * fragment closes the host activity when the login event arrives.
 */
final class RegisterByPhoneCallback implements ResultCallback {
	final RegisterByPhoneFragment owner;

	RegisterByPhoneCallback(
			RegisterByPhoneFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onStateChanged(TaskState ts, Object sender) {
		PhoneRegisterData data = (PhoneRegisterData) sender;
		switch (ts) {
		case FINISH:
			// The progress dialog is hidden on FINISH whether or not registration succeeded.
			RegisterByPhoneFragment.getHostActivity(this.owner).hideProgressDialog();
			if (data.result.isSuccess()) {
				// Set before the login starts, so the flag is already true when any login event is
				// handled.
				this.owner.loggingIn = true;
				// Logs in with the same mobile and password the registration used.
				AccountManager.getInstance().login(data.mobile, data.password);
			}
			break;
		default:
			break;
		}
		// Returns true for every state, FINISH or not.
		return true;
	}
}
