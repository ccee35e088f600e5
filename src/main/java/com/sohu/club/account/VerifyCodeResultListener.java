/*
 * Reacts to the end of a send-captcha request for the phone registration fragment. Success shows a
 * toast telling the user to wait for the code; failure passes control to the fragment's
 * onCaptchaSendFailed. Other states are ignored.
 */
package com.sohu.club.account;

import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.request.BaseRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class VerifyCodeResultListener implements ResultCallback {
	final RegisterByPhoneFragment owner;

	VerifyCodeResultListener(RegisterByPhoneFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onStateChanged(TaskState state, Object sender) {
		BaseRequest request = (BaseRequest) sender;
		switch (state) {
		case FINISH:
			if (request.result.isSuccess()) {
				Toast.makeText(
						this.owner.getActivity(),
						R.string.register_toast_wait_for_verify_code,
						Toast.LENGTH_SHORT).show();
			} else {
				RegisterByPhoneFragment.onCaptchaSendFailed(this.owner);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
