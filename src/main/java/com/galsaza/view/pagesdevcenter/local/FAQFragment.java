/*
 * Shows a web page under a title the caller sets. setTitle and setUrl are read when the view is
 * built, so they must be called before the page shows. The WebView fills the page below its title,
 * and its loading stops when back is pressed.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Shows a help page from the web under the given title.
 */
public class FAQFragment extends FragTabBackBase {
    private String title = "";
    private String url;
    private LinearLayout rootView;
    private WebView webView;

    public void setTitle(String title) {
        // A null title becomes "", so buildPage always gets a string.
        this.title = title == null ? "" : title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = buildPage(inflater.getContext(), title);
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        // A new WebView is made on each view creation, so the page loads again each time.
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Height 0 with weight 1 makes the WebView take all the height left under the title.
        rootView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // With no URL set, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** The page is being left: the web page stops loading. */
    @Override
    public void onBackKeyPressed() {
        if (webView != null) {
            webView.stopLoading();
        }
    }
}
