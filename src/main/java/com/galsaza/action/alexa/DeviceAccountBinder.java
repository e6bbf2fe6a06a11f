package com.galsaza.action.alexa;

import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaStatus;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Ties a device to the user's accounts through the device's HTTP command API.
 */
public class DeviceAccountBinder {

    /**
     * Hands the device the IoT account service (its address and client id) and the account's
     * tokens, so the device registers itself with that account (command iotBindAccount).
     */
    public static void bind(DeviceItem device, String host, String clientId, HttpClient2.ResultCallback callback) {
        JSONObject account = new JSONObject();
        String param;
        try {
            account.put("host", host);
            account.put("clientId", clientId);
            account.put("username", IOTLocalPreference.Companion.getUsername());
            account.put("accessToken", IOTLocalPreference.Companion.getAccessToken());
            account.put("refreshToken", IOTLocalPreference.Companion.getRefreshToken());
            param = URLEncoder.encode(account.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            callback.onFailure(e);
            return;
        }
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "iotBindAccount:" + param, callback);
    }

    /** The Alexa language of the device (command alexaGetLanguage), such as en-US, in the body. */
    public static void fetchAlexaLanguage(DeviceItem device, HttpClient2.ResultCallback callback) {
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "alexaGetLanguage", callback);
    }

    public static void setAlexaLanguage(DeviceItem device, String localeCode, HttpClient2.ResultCallback callback) {
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "alexaSetLanguage:" + localeCode, callback);
    }

    /** The device's sound settings as JSON: hands_free and have_prompt (command alexaGetSound). */
    public static void fetchAlexaSound(DeviceItem device, HttpClient2.ResultCallback callback) {
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "alexaGetSound", callback);
    }

    /** The request sound: 1 plays a sound when Alexa is spoken to, 0 none. */
    public static void setPromptState(DeviceItem device, int state, HttpClient2.ResultCallback callback) {
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "alexaSetPrompt:" + state, callback);
    }

    /**
     * The state of the device's voice service of that name (command getVoiceServiceStatus), as
     * JSON with its state; an answer that is not such JSON is a failure.
     */
    public static void getAlexaStatus(DeviceItem device, String service, final AccountStatusCallback callback) {
        HttpClient2.getClientFor(device).get(HttpClient2.getBaseUrl(device) + "getVoiceServiceStatus:" + service, new HttpClient2.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject reply = new JSONObject(((HttpResponse2) data).body);
                    AlexaStatus status = new AlexaStatus();
                    status.state = reply.getString("state");
                    callback.onSuccess(status);
                } catch (JSONException e) {
                    callback.onFailed(-1, e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailed(-2, e);
            }
        });
    }

    public interface AccountStatusCallback {
        void onSuccess(AlexaStatus status);

        void onFailed(int requestCode, Exception e);
    }
}
