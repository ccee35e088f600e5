/*
 * Shows the page given by the intent's url extra in a WebView that fills the screen, with a back
 * button in the action bar.
 */
package com.sohu.club.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.sohu.club.R;

public class TintWebViewActivity extends BaseActionBarActivity {
    private static final String TAG = TintWebViewActivity.class.getSimpleName();
    private WebView webView;
    private TintWebChromeClient chromeClient;
    private TintWebViewClient webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        chromeClient = new TintWebChromeClient(this);
        webClient = new TintWebViewClient(this);
        webView = new WebView(this);
        setContentView(webView);
        setActionTitle(R.string.tint_browser_title);
        setActionBtnBackEnable(true);
        // Both clients are built with this activity, and JavaScript is enabled before the page
        // starts loading.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
