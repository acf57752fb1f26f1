/*
 * Builds its WebView in code as the whole content, so no layout resource is needed, and loads the
 * address the launching intent supplies.
 */
package com.garlavel.libmediation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page given under the extra "url" in a WebView.
 */
public class PrivacyActivy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links stay inside this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
