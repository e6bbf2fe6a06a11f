/*
 * Sends one authorized POST once the access token has been refreshed. The refresh reply is parsed,
 * the new tokens are stored, and the original url and body are posted again with the new
 * Authorization header. The same callback is used, so the caller hears only the final result.
 */
package com.galsaza.action.iotaccountcontrol;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack;
import com.sdk.base.util.JsonParser2;

import java.util.List;

/**
 * Reply of the token refresh that an authorized request waits for: on code "0" the new tokens are
 * kept and the request goes out with the new access token; else its callback hears the failure.
 */
class TokenRefreshCallback extends HttpClient2.ResultCallback<Object> {
    /**
     * These are the original request's headers; the new Authorization entry is added to this same
     * list object.
     */
    final List<HttpClient2.NameValue> headers;
    final String url;
    final HttpClient2.ResultCallback callback;
    final String body;

    TokenRefreshCallback(List<HttpClient2.NameValue> headers, String url, HttpClient2.ResultCallback callback, String body) {
        this.headers = headers;
        this.url = url;
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void onSuccess(Object data) {
        HttpResponse2 response = (HttpResponse2) data;
        // A null response skips parsing and falls into the failure branch below.
        LoginCallBack login = response == null ? null : JsonParser2.fromJson(response.body, LoginCallBack.class);
        if (login == null || !"0".equals(login.getCode()) || login.getResult() == null
                || TextUtils.isEmpty(login.getResult().getAccessToken())) {
            // Failing through onFailure means the problem is both logged and passed on to the
            // caller's callback.
            onFailure(new Exception("refresh token failed: " + (response == null ? null : response.body)));
            return;
        }
        AppLogger.i("IOT_SERVICE", "refresh token success");
        IOTLocalPreference.Companion.saveAccessToken(login.getResult().getAccessToken());
        // A refresh token is saved only when the reply carries a non-empty one; otherwise the
        // stored one stays.
        if (!TextUtils.isEmpty(login.getResult().getRefreshToken())) {
            IOTLocalPreference.Companion.saveRefreshToken(login.getResult().getRefreshToken());
        }
        headers.add(new HttpClient2.NameValue("Authorization", login.getResult().getAccessToken()));
        HttpClient3.getInstance().postBodyAsync(url, callback, headers, body);
    }

    @Override
    public void onFailure(Exception e) {
        AppLogger.i("IOT_SERVICE", "refresh token failed: " + e);
        // With no callback, a failure is only logged.
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
