/*
 * Forwards page-load progress from the third-party login web view to its owning activity.
 */
package com.sohu.club.account;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the action bar progress indicator while a page loads.
 */
final class ThirdPartyChromeClient extends WebChromeClient {
	final ThirdPartyLoginActivity owner;

	ThirdPartyChromeClient(ThirdPartyLoginActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		// Progress runs from 0 to 100, so only 100 turns the indicator off; for example, 99 keeps
		// it on.
		if (newProgress > 99) {
			this.owner.setActionProgressEnable(false);
		} else {
			this.owner.setActionProgressEnable(true);
		}
	}
}
