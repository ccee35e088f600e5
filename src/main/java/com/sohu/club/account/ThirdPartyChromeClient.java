package com.sohu.club.account;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the action bar progress indicator while a page loads. The byte parameter is unused and
 * only selects a constructor.
 */
final class ThirdPartyChromeClient extends WebChromeClient {
	final ThirdPartyLoginActivity owner;

	ThirdPartyChromeClient(ThirdPartyLoginActivity arg1) {
		this.owner = arg1;
	}

	ThirdPartyChromeClient(ThirdPartyLoginActivity arg1, byte unused) {
		this(arg1);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		// Progress runs from 0 to 100, so the indicator is hidden only once the page has fully
		// loaded.
		if (newProgress > 99) {
			this.owner.setActionProgressEnable(false);
		} else {
			this.owner.setActionProgressEnable(true);
		}
	}
}
