package com.zentalia.amazonmusic_library.view.account;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Amazon Music subscription page: shows the purchase address given as the "buyUrl" extra.
 */
public class AMVipBuy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String buyUrl = getIntent().getStringExtra("buyUrl");
        if (buyUrl != null) {
            webView.loadUrl(buyUrl);
        }
    }
}
