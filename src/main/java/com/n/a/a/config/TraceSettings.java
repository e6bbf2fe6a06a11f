/*
 * Holds the host's trace settings for the SDK. The constructor reads the install flag and the
 * saved config version from the private "xm_trace" preferences. The getters build each endpoint by
 * appending a fixed path to the server base, and the cache path points into the app's files
 * directory. Fields set later only change this object; just saveVersionInfo and the static helpers
 * write to the preferences.
 */
package com.n.a.a.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's trace settings: its ids, the trace server (the config, version and upload
 * endpoints under one base address) and the upload sizes. The config version and the switches
 * are kept in the "xm_trace" preferences.
 */
public class TraceSettings {
    public static final String DEFAULT_SERVER = "http://mermaid.ximalaya.com";
    private static final String PREFS = "xm_trace";

    private Context context;
    private TraceAdapter traceAdapter;
    private String serviceId;
    private String appVersion;
    private String server;
    private String channel = "";
    private boolean localCacheEnabled = true;
    private boolean newInstall;
    private boolean uploadEnabled;
    private int pushSize = 30;
    private int eventFilter;
    private Map<String, String> extraInfo = new HashMap<>();
    private ConfigInfo.VersionInfo configVersion;

    public TraceSettings(Context context, TraceAdapter traceAdapter, String serviceId, String appVersion, String server) {
        // The application context is kept rather than the caller's, so the object doesn't hold on
        // to an activity.
        this.context = context.getApplicationContext();
        this.traceAdapter = traceAdapter;
        this.serviceId = serviceId;
        this.appVersion = appVersion;
        this.server = server;
        SharedPreferences sp = prefs(context);
        // Read before the flag is written below, so only the first object made after install or a
        // data clear sees true.
        newInstall = !sp.getBoolean("installed", false);
        sp.edit().putBoolean("installed", true).apply();
        // A missing key gives a null string and Gson returns null, so configVersion stays null
        // until a version was saved.
        configVersion = new Gson().fromJson(sp.getString("config_version", null), ConfigInfo.VersionInfo.class);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * Writes only the preference; the uploadEnabled field changes only through setUploadEnabled.
     */
    public static void saveUploadEnabled(Context context, boolean enabled) {
        putBoolean(context, "upload_enabled", enabled);
    }

    public TraceAdapter getTraceAdapter() {
        return traceAdapter;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUploadUrl() {
        // No slash is inserted, so the server base must not end with one.
        return server + "/collector/v1/upload";
    }

    public String getRealtimeUploadUrl() {
        return server + "/collector/v1/realtime";
    }

    public String getVersionCheckUrl() {
        return server + "/config/v1/versions";
    }

    public String getConfigDownloadUrl() {
        return server + "/config/v1/download";
    }

    public String getConfigCachePath() {
        // Sub configs use this path with "." and their name appended.
        return new File(context.getFilesDir(), "xm_trace_config.json").getPath();
    }

    public boolean isLocalCacheEnabled() {
        return localCacheEnabled;
    }

    public void setLocalCacheEnabled(boolean localCacheEnabled) {
        this.localCacheEnabled = localCacheEnabled;
    }

    /**
     * True on the first run after install; the next settings object made reads false.
     */
    public boolean isNewInstall() {
        return newInstall;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    /**
     * Stored events that make a batch upload due. A size of 0 or less leaves it as it was.
     */
    public long getUploadThreshold() {
        return pushSize;
    }

    public void setPushSize(int pushSize) {
        if (pushSize > 0) {
            this.pushSize = pushSize;
        }
    }

    public long getMaxUploadCount() {
        // Fixed at 300 whatever the push size.
        return 300;
    }

    public int getEventFilter() {
        return eventFilter;
    }

    public Map<String, String> getExtraInfo() {
        // Returns the live map, so entries callers add are seen by every later reader.
        return extraInfo;
    }

    public ConfigInfo.VersionInfo getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(ConfigInfo.VersionInfo configVersion) {
        this.configVersion = configVersion;
    }

    /**
     * Like setConfigVersion, this changes only the field; saveVersionInfo must be called for the
     * version to survive into a new settings object.
     */
    public void updateVersionInfo(ConfigInfo.VersionInfo versionInfo) {
        this.configVersion = versionInfo;
    }

    public void saveVersionInfo(Context context, ConfigInfo.VersionInfo versionInfo) {
        // Stored as JSON under config_version, the key the constructor reads back.
        prefs(context).edit().putString("config_version", new Gson().toJson(versionInfo)).apply();
    }
}
