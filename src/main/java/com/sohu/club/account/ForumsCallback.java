/*
 * Handles the end of the forum-list fetch that AccountManager queues. On FINISH it tells listeners
 * whether the fetch worked, shows a matching toast that includes the server message on failure,
 * and clears forumsUpdating.
 */
package com.sohu.club.account;

import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.core.App;
import com.sohu.club.request.BaseRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class ForumsCallback implements ResultCallback {

	final AccountManager accountManager;

	ForumsCallback(AccountManager accountManager) {
		this.accountManager = accountManager;
	}

	@Override
	public final boolean onStateChanged(TaskState event, Object data) {
		final BaseRequest request = (BaseRequest) data;

		switch (event) {
		case FINISH: {
			if (request.result.isSuccess()) {
				accountManager.notifyEvent(AccountEvent.FETCH_FORUMS_COMPLETE);
				Toast.makeText(App.getContext(), R.string.account_toast_forums_update_complete, Toast.LENGTH_SHORT).show();

			} else {
				accountManager.notifyEvent(AccountEvent.FETCH_FORUMS_FAILED);
				Toast.makeText(App.getContext(), App.getContext().getString(R.string.account_toast_forums_update_failed, request.result.message), Toast.LENGTH_SHORT).show();
			}

			accountManager.forumsUpdating = false;
		}
			return true;
		}

		// Other task states are left unhandled and reported as such by returning false.
		return false;
	}
}
