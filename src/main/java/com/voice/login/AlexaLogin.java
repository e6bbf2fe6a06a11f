package com.voice.login;

import android.text.TextUtils;

import com.galsaza.action.alexa.DeviceAccountBinder;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.voice.login.callback.AlexaCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Alexa sign-in check of a device, through its HTTP command API. A device signed in to Alexa
 * (getVoiceServiceStatus:ALEXA answers "login") gets onLogout; another is asked for the profile
 * it signs in with (alexaGetProfile): one with the account link's redirect address gets
 * onSuccess, one without onSplash. Callbacks come on the main thread.
 */
public class AlexaLogin {

    public static void checkLogin(final DeviceItem device, final AlexaCallback callback) {
        DeviceAccountBinder.getAlexaStatus(device, "ALEXA", new DeviceAccountBinder.AccountStatusCallback() {
            @Override
            public void onSuccess(AlexaStatus status) {
                if ("login".equals(status.state)) {
                    callback.onLogout();
                } else {
                    fetchProfile(device, callback);
                }
            }

            @Override
            public void onFailed(int requestCode, Exception e) {
                callback.onFailure(e);
            }
        });
    }

    private static void fetchProfile(DeviceItem device, final AlexaCallback callback) {
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "alexaGetProfile", new HttpClient2.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                String url;
                try {
                    url = new JSONObject(((HttpResponse2) data).body).optString("url");
                } catch (JSONException e) {
                    callback.onFailure(e);
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    callback.onSplash();
                    return;
                }
                AlexaProfileInfo profile = new AlexaProfileInfo();
                profile.url = url;
                callback.onSuccess(profile);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
