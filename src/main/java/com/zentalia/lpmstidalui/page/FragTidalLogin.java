/*
 * Shows the sign-in address in a WebView with JavaScript on and watches its navigation. When the
 * WebView navigates to an address starting with TidalUrls.redirectUri, the "code" query parameter
 * is taken from it and passed to TidalAccount.login. A successful answer is parsed into
 * TidalUserInfo, must carry an access token, and is saved with the returned uuid through
 * TidalSessionManager. The page then replaces itself with FragTidalHome on the main looper. The
 * address must be set before onCreateView, which is the only place it is read.
 */
package com.zentalia.lpmstidalui.page;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlatra.auth.http.TidalUrls;
import com.renlatra.auth.session.TidalSessionManager;
import com.sdk.base.util.CipherUtils;
import com.sdk.base.util.JsonParser2;
import com.sdk.login.LoginCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentRouter;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.galsaza.action.tidal.account.TidalAccount;

/**
 * The Tidal sign-in page: shows the service's sign-in address and, when it sends its code to the
 * speaker's redirect address, hands the code to the speaker. The account the speaker answers with
 * is kept, and the home page takes this page's place.
 */
public class FragTidalLogin extends BaseFragment {
    /**
     * Written by both setters, so the last call wins. If it is empty, the WebView loads nothing.
     */
    private String loginUrl;

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * The answer of the speaker that no one is signed in: the sign-in address.
     */
    public void setLoginInfo(String loginInfo) {
        this.loginUrl = loginInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(inflater.getContext());
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With a null redirectUri nothing is intercepted. Returning true keeps the WebView
                // from loading the redirect address itself.
                if (TidalUrls.redirectUri != null && url.startsWith(TidalUrls.redirectUri)) {
                    onRedirect(Uri.parse(url).getQueryParameter("code"));
                    return true;
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(loginUrl)) {
            web.loadUrl(loginUrl);
        }
        return web;
    }

    private void onRedirect(String code) {
        // Taken once, before the asynchronous login, so both callbacks toast with the same
        // context.
        final Context context = getContext();
        // An address that matches the redirect but has no code ends here, and no login is
        // attempted.
        if (TextUtils.isEmpty(code)) {
            CipherUtils.showToast(context, "Login error");
            return;
        }
        TidalAccount.login(code, new LoginCallback() {
            @Override
            public void onSuccess(String result, String uuid) {
                TidalUserInfo userInfo = JsonParser2.fromJson(result, TidalUserInfo.class);
                // A result that cannot be parsed or has no token is routed to onError, so the user
                // sees the same toast as for a failed request.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getAccess_token())) {
                    onError(new Exception("error data"));
                    return;
                }
                TidalSessionManager.saveAccessToken(userInfo, uuid);
                // Saving happens on the callback's thread; only the page switch is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(() -> openHome());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CipherUtils.showToast(context, "Login error");
            }
        });
    }

    private void openHome() {
        // The login may finish after this page has left its activity; in that case no replacement
        // is made.
        if (!isAdded()) {
            return;
        }
        FragTidalHome home = new FragTidalHome();
        // The new home page inherits the root-page and alarm flags, which decide, for example,
        // whether FragTidalHome shows its back arrow.
        home.setRootPage(rootPage);
        home.setAlarmMode(alarmMode);
        FragmentRouter.replace(this, home, false);
    }
}
