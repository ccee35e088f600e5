/*
 * Signs in with a passport and password. onClick checks that both fields are filled, remembers the
 * typed name and passes the pair to AccountManager.login behind a progress dialog. The result
 * arrives later through onLoginSuccess or onLoginFailed, and both hide the dialog. On failure, the
 * stored login result for the remembered name supplies the server's message for the toast.
 */
package com.sohu.club.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.activity.RegisterActivity;

/**
 * Passport sign-in: passport and password fields and a button; closes itself once signed in and
 * toasts the server's message when the sign-in fails.
 */
public class LoginActivity extends AccountBaseActivity implements View.OnClickListener {

	private EditText passportEdit;
	private EditText passwordEdit;

	/**
	 * The name of the running sign-in; its result is stored under this name.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setActionTitle(R.string.login_title);
		setActionBtnBackEnable(true);

		passportEdit = (EditText) findViewById(R.id.et_passport);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// The passport is trimmed, but the password is taken exactly as typed, so any spaces
			// in it are kept.
			String name = passportEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, R.string.login_toast_input_required, Toast.LENGTH_SHORT).show();
				return;
			}
			// Saved before login starts so that onLoginFailed can look up this attempt's result.
			// It is null before the first attempt, and then the generic failure text is shown.
			userName = name;
			showProgressDialog();
			AccountManager.getInstance().login(name, password);
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			// Finishing here removes the sign-in screen from the back stack, so going back from
			// registration does not return to it.
			finish();
			break;
		}
	}

	@Override
	void onLoginSuccess() {
		hideProgressDialog();
		finish();
	}

	@Override
	void onLoginFailed() {
		hideProgressDialog();
		AccountResult info = userName == null ? null : AccountManager.getAccount(userName).getLoginInfo();
		// Uses the generic text when there is no stored result or its message is empty. Otherwise
		// the server message is inserted into the formatted failure string.
		String message = info == null || TextUtils.isEmpty(info.result.message)
				? getString(R.string.account_toast_login_failed)
				: getString(R.string.account_toast_login_failed_with_desc, info.result.message);
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
