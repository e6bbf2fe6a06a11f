/*
 * Holds the app key, secret, device id and access token used to sign requests. sign merges the
 * caller's parameters over a fixed set of common ones, then passes the secret and the merged map
 * to ResponseCallback.generateSignature.
 */
package com.galsaza.action.xmly;

import com.galsaza.AudioCastPro.R;

import com.app.common.AppContext;
import com.galsaza.action.xmly.util.ResponseCallback;

import java.util.Map;
import java.util.TreeMap;

import org.lanvalia.mediaserver.DeviceIdHelper;

public class XmlyApiConfig {
    private static XmlyApiConfig instance;

    public String deviceId = DeviceIdHelper.getDeviceId();
    public String accessToken = "";

    private XmlyApiConfig() {
    }

    public static XmlyApiConfig getInstance() {
        if (instance == null) {
            instance = new XmlyApiConfig();
        }
        return instance;
    }

    public String getAppKey() {
        return AppContext.getString(R.string.xmly_app_key);
    }

    public String getAppSecret() {
        return AppContext.getString(R.string.xmly_app_secret);
    }

    /**
     * A TreeMap keeps the keys in sorted order. Caller parameters are added last, so they override
     * common ones with the same key, such as access_token.
     */
    private Map<String, String> buildCommonParams(Map<String, String> params) {
        Map<String, String> map = new TreeMap<>();
        map.put("app_key", getAppKey());
        map.put("device_id", deviceId);
        map.put("client_os_type", "2");
        map.put("pack_id", "com.galsaza");
        map.put("access_token", accessToken);
        if (params != null && params.size() > 0) {
            map.putAll(params);
        }
        return map;
    }

    public String sign(Map<String, String> params) {
        return ResponseCallback.generateSignature(getAppSecret(), buildCommonParams(params));
    }

    /**
     * Signs the map exactly as given, with no common parameters added.
     */
    public String signWithSecret(Map<String, String> params, String secret) {
        return ResponseCallback.generateSignature(secret, params);
    }
}
