/*
 * Keeps the version the list gives for each sub config name and starts downloads: checkUpdates
 * starts one for every name whose listed version isn't equal to the entry under that name in
 * downloaded, a missing entry counting as different.
 */
package com.n.a.a.config;

import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The sub configs named in the version list, by name: each is downloaded when its listed
 * version differs from the one last downloaded.
 */
public class SubConfigManager {
    private static SubConfigManager instance = new SubConfigManager();
    private final Map<String, ConfigInfo.VersionInfo> versions = new HashMap<>();
    private final Map<String, ConfigInfo.VersionInfo> downloaded = new HashMap<>();

    public static SubConfigManager getInstance() {
        return instance;
    }

    public synchronized void putVersion(String name, ConfigInfo.VersionInfo info) {
        versions.put(name, info);
    }

    public synchronized void onConfigDownloaded(ConfigInfo.VersionInfo info) {
        downloaded.put(info.getVersion(), info);
    }

    public synchronized void checkUpdates() {
        TraceSettings settings = TraceApi.getInstance().getTraceConfig();
        for (Map.Entry<String, ConfigInfo.VersionInfo> entry : versions.entrySet()) {
            if (!entry.getValue().equals(downloaded.get(entry.getKey()))) {
                DownloadRecorder.record(entry.getKey());
                // Each one is saved beside the main cache file with its name appended, e.g. "ads"
                // gives xm_trace_config.json.ads, and flagged as a sub config so ConfigLoader
                // doesn't make it current.
                ConfigLoader.download(new ConfigLoader.ResponseInfo(entry.getValue(), settings.getConfigDownloadUrl(),
                        settings.getConfigCachePath() + "." + entry.getKey(), true));
            }
        }
    }
}
