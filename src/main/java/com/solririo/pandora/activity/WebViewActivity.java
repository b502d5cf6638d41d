package com.solririo.pandora.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The page comes only from the "url" string extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
