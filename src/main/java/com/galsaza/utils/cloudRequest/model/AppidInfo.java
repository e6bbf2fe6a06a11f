package com.galsaza.utils.cloudRequest.model;

/**
 * The app's identity at the vendor cloud: its app id and the key and secret it signs with.
 */
public class AppidInfo {
    private String appid;
    private String zentalia_appKey;
    private String zentalia_appSecret;

    public AppidInfo(String appid, String appKey, String appSecret) {
        this.appid = appid;
        this.zentalia_appKey = appKey;
        this.zentalia_appSecret = appSecret;
    }

    public String getAppid() {
        return appid;
    }

    public String getZentalia_appKey() {
        return zentalia_appKey;
    }

    public String getZentalia_appSecret() {
        return zentalia_appSecret;
    }
}
