package com.zentalia.amazonmusic_library.view.account;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.lpms.amazon.ui.helper.PrimeTokenHelper;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.utils.AMPrefsUtils;
import com.zentalia.amazonmusic_library.utils.PrimeUrlConfig;

/**
 * The Amazon sign-in page. The authorize page opens in a web view; when it sends the browser to
 * the redirect address with the tokens, they are kept on the phone and the device is logged in
 * with them, which opens the index page in the container.
 */
public class AMLogin extends Fragment {
    private int containerId;
    private String deviceId;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUuid(String uuid) {
        this.deviceId = uuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.setId(R.id.prime_login_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(PrimeUrlConfig.redirectUri)) {
                    return false;
                }
                onRedirect(url);
                return true;
            }
        });
        webView.loadUrl(PrimeUrlConfig.authorizeUrl + "?response_type=token&scope=profile&redirect_uri="
                + Uri.encode(PrimeUrlConfig.redirectUri));
        return webView;
    }

    void onRedirect(String url) {
        AMTokenBean tokenBean = parseToken(url);
        if (tokenBean == null || getActivity() == null) {
            return;
        }
        AMPrefsUtils.saveToken(getActivity(), tokenBean);
        new PrimeTokenHelper().openWithToken(getActivity(), containerId, deviceId, tokenBean);
    }

    /**
     * The tokens of a redirect address, sent in its fragment ("#access_token=..&expires_in=..") or
     * its query; null when it carries no access token. A missing or bad expires_in counts as 0.
     */
    static AMTokenBean parseToken(String url) {
        Uri uri = Uri.parse(url);
        String params = uri.getEncodedFragment();
        if (TextUtils.isEmpty(params)) {
            params = uri.getEncodedQuery();
        }
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        Uri values = Uri.parse("http://localhost/?" + params);
        String accessToken = values.getQueryParameter("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        AMTokenBean tokenBean = new AMTokenBean();
        tokenBean.setAccess_token(accessToken);
        tokenBean.setRefresh_token(values.getQueryParameter("refresh_token"));
        try {
            tokenBean.setExpires_in(Integer.parseInt(values.getQueryParameter("expires_in")));
        } catch (NumberFormatException e) {
            tokenBean.setExpires_in(0);
        }
        return tokenBean;
    }
}
