package com.sdk.cloud;

import android.content.Context;

/**
 * The vendor cloud account of the app: the context and the app's user, key, secret and id that
 * cloud requests are signed with.
 */
public class CloudManager {
    private static final CloudManager instance = new CloudManager();
    private Context context;
    private String userId = "";
    private String appKey = "";
    private String appSecret = "";
    private String appId = "";

    public static CloudManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAppInfo(String userId, String appKey, String appSecret, String appId) {
        this.userId = userId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppId() {
        return appId;
    }
}
