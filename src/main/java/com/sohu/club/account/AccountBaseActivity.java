/*
 * Keeps each account screen registered with the AccountManager singleton from onCreate to
 * onDestroy and turns login events into the two subclass hooks. A successful login shows a short
 * toast, then calls onLoginSuccess; a failed login calls onLoginFailed; other events are ignored.
 * onAccountEvent is final, so subclasses react only through the hooks.
 */
package com.sohu.club.account;

import android.os.Bundle;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.activity.BaseActionBarActivity;

public abstract class AccountBaseActivity extends BaseActionBarActivity
		implements AccountListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountManager.getInstance().addListener(this);
	}

	/**
	 * 登录成功
	 */
	abstract void onLoginSuccess();

	/**
	 * 登录失败
	 */
	abstract void onLoginFailed();

	@Override
	public final void onAccountEvent(AccountEvent e) {

		switch (e) {

		case ACCOUNT_LOGIN_SUCCESS:
			Toast.makeText(this, R.string.account_toast_login_successful,
					Toast.LENGTH_SHORT).show();
			 onLoginSuccess();
			break;
		case ACCOUNT_LOGIN_FAILED:

			onLoginFailed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before the superclass tears the activity down, so events stop
		// reaching it.
		AccountManager.getInstance().removeListener(this);
		super.onDestroy();
	}
}
