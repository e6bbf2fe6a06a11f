package com.galsaza.action.alexa;

import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;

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
}
