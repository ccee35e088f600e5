/*
 * Watches the third-party login page for a redirect to the authover scheme, which carries the
 * login result as query parameters. It copies the nickname and both tokens into the Account for
 * the given userid and saves it. Then it either starts a cached login through AccountManager or
 * shows a failure toast and closes the activity. Other URLs load normally.
 */
package com.sohu.club.account;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sohu.club.R;

import java.io.IOException;

final class ThirdPartyWebViewClient extends WebViewClient {
	final ThirdPartyLoginActivity owner;

	ThirdPartyWebViewClient(ThirdPartyLoginActivity owner) {
		this.owner = owner;
	}

	@Override
	@SuppressLint("NewApi")
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!(TextUtils.isEmpty(url))) {
			Uri uri = Uri.parse(url);
			// Returning true below keeps the web view from trying to load this custom scheme.
			if ("authover".equalsIgnoreCase(uri.getScheme())) {
				Account account = AccountManager.getInstance().getAccount(
						uri.getQueryParameter("userid"));
				account.setNickName(uri.getQueryParameter("nickname"));
				account.setPptoken(uri.getQueryParameter("token"));
				account.setToken(uri.getQueryParameter("clubtoken"));
				try {
					
					// A failed save is only logged; the login attempt below still goes ahead.
					account.flush();

				} catch (IOException e) {
					e.printStackTrace();
				}
				// A missing or anonymous userid counts as a failed third-party login.
				if (AccountManager.isValidPassport(uri.getQueryParameter("userid"))) {
					owner.showProgressDialog();
					AccountManager.getInstance().loginCached(
							account.passport);
				} else {
					Toast.makeText(owner,
							R.string.third_party_login_toast_failed,
							Toast.LENGTH_SHORT).show();
					owner.finish();

				}

				return true;
			}

		}
		// Returning false lets the web view load ordinary pages itself.
		return false;
	}
}
