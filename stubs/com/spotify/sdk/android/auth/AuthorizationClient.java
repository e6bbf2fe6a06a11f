// Stand-in for the Spotify Android auth library's AuthorizationClient (library not served): opens the authorize address for a result and reads the redirect.
package com.spotify.sdk.android.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

public class AuthorizationClient {

    public static void openLoginActivity(Activity activity, int requestCode, AuthorizationRequest request) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, request.toUri()), requestCode);
    }

    // The result's data is the redirect address, carrying either code or error.
    public static AuthorizationResponse getResponse(int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return new AuthorizationResponse(null, uri == null ? null : uri.getQueryParameter("error"));
        }
        return new AuthorizationResponse(uri.getQueryParameter("code"), uri.getQueryParameter("error"));
    }

    public static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
