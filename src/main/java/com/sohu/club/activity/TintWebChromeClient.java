/*
 * Mirrors web page loading in TintWebViewActivity's action bar: it shows a progress indicator
 * while loading and the page title once it arrives.
 */
package com.sohu.club.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class TintWebChromeClient extends WebChromeClient {
    final TintWebViewActivity activity;

    TintWebChromeClient(final TintWebViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100, so the indicator hides only at 100; 45, for example, keeps
        // it visible.
        if (newProgress > 99){
            this.activity.setActionProgressEnable(false);
        } else {
            this.activity.setActionProgressEnable(true);
        }
    }

    @Override
    public void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        this.activity.setActionTitle(title);
    }
}
