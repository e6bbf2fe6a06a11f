/*
 * Shows the feedback form as a web page under a "Feedback" title. setUrl is read when the view is
 * built, so it must be set before the page shows. setStandalone is read on back: when it is true,
 * goBack finishes the hosting activity instead of leaving it to the base class.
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
import com.skin.SkinStrings;

/**
 * The feedback form as a web page. Standalone, the page is the whole screen of its activity, and
 * its back button finishes that activity.
 */
public class FragSendDebugLogH5 extends FragTabBackBase {
    private boolean standalone = false;
    private String url;
    private LinearLayout rootView;
    private WebView webView;

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = buildPage(inflater.getContext(), SkinStrings.getString("Feedback"));
        initViews();
        return rootView;
    }

    @Override
    public void initViews() {
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Height 0 with weight 1 gives the WebView all the space under the title.
        rootView.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // An empty or missing URL leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void goBack() {
        // getActivity is null once the fragment is detached; in that case, or when the page is not
        // standalone, the base class handles back.
        if (standalone && getActivity() != null) {
            getActivity().finish();
        } else {
            super.goBack();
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
