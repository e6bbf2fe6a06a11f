package com.modules.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * The web sign-in page of a partner service: a page showing its login address in a web view.
 * The address is a setting, so runs and tests point it at this machine.
 */
public class WebLoginManager {
    private static final WebLoginManager instance = new WebLoginManager();
    /** The partner's login page. */
    public static String loginUrl = "https://login.xiapu.com/";

    public static WebLoginManager getInstance() {
        return instance;
    }

    public Fragment getLoginFragment() {
        return new LoginFragment();
    }

    public static class LoginFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView web = new WebView(inflater.getContext());
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new WebViewClient());
            web.loadUrl(loginUrl);
            return web;
        }
    }
}
