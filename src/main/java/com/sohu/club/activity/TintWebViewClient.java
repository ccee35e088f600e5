/*
 * Hands sms links from the web page to another app through ACTION_SENDTO and lets the WebView load
 * every other URL itself.
 */
package com.sohu.club.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TintWebViewClient extends WebViewClient {
    final TintWebViewActivity activity;

    TintWebViewClient(final TintWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        final Uri uri = Uri.parse(url);
        boolean handled;
        // The scheme check is case-sensitive; returning true keeps the WebView from loading the
        // sms URI.
        if ("sms".equals(uri.getScheme()) ) {
            handled = true;
            final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            this.activity.startActivity(intent);
        } else {
            handled = false;
        }
        return handled;
    }
}
