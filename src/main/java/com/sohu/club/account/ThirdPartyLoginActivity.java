/*
 * Signs in through a third-party provider inside a WebView. onCreate loads the server's
 * thirdPartyAuth page for the "provider" extra, with JavaScript enabled and this package's web and
 * chrome clients attached. Both account callbacks close the screen, and a failure also shows a
 * toast.
 */
package com.sohu.club.account;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.config.AppConstants;

/**
 * Third-party sign-in: the provider's page in a WebView, which ends at the "authover" address that
 * ThirdPartyWebViewClient turns into a sign-in.
 */
public class ThirdPartyLoginActivity extends AccountBaseActivity {

	static final String TAG = ThirdPartyLoginActivity.class.getSimpleName();

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String provider = getIntent().getStringExtra("provider");
		webView = new WebView(this);
		setContentView(webView);
		setActionTitle(R.string.third_party_login_title);
		setActionBtnBackEnable(true);
		webView.setWebViewClient(new ThirdPartyWebViewClient(this));
		webView.setWebChromeClient(new ThirdPartyChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		// Uri.encode stops a provider name with reserved characters from breaking the query
		// string.
		webView.loadUrl(AppConstants.getApiBaseUrl() + "?do=thirdPartyAuth&provider=" + Uri.encode(provider));
	}

	@Override
	void onLoginSuccess() {
		hideProgressDialog();
		finish();
	}

	@Override
	void onLoginFailed() {
		hideProgressDialog();
		Toast.makeText(this, R.string.third_party_login_toast_failed, Toast.LENGTH_SHORT).show();
		finish();
	}
}
