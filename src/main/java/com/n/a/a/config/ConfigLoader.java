package com.n.a.a.config;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.trace.sdk.core.config.util.HttpUtil;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.TraceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads the cached page config and fetches the version list and config files from the trace
 * server on their own threads; the results go to the trace handler as TraceApi's messages.
 */
public class ConfigLoader {
    // TraceApi's MSG_SET_TRACE_CONFIG, MSG_UPDATE_EVENT_CONFIG and MSG_UPDATE_VERSION_INFO
    private static final int MSG_SET_TRACE_CONFIG = 2;
    private static final int MSG_UPDATE_EVENT_CONFIG = 48;
    private static final int MSG_UPDATE_VERSION_INFO = 49;

    /**
     * One config download: code stays -1 until it ends, then 0 on success and 1 on failure.
     */
    public static class ResponseInfo {
        public ConfigInfo.VersionInfo versionInfo;
        public String url;
        public String cachePath;
        public boolean isSubConfig;
        public int code = -1;
        public String errorMessage;

        public ResponseInfo(ConfigInfo.VersionInfo versionInfo, String url, String cachePath, boolean isSubConfig) {
            this.versionInfo = versionInfo;
            this.url = url;
            this.cachePath = cachePath;
            this.isSubConfig = isSubConfig;
        }
    }

    /**
     * Null when no config was saved yet or the file can't be read.
     */
    public static TraceConfig loadCachedConfig(TraceSettings settings, Context context) {
        File file = new File(settings.getConfigCachePath());
        if (!file.exists()) {
            return null;
        }
        try {
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            return new Gson().fromJson(new String(data, StandardCharsets.UTF_8), TraceConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the config of the given version and saves it; a main config is also handed to
     * TraceApi as the current one. Nothing is fetched while no version is known.
     */
    public static void download(final ResponseInfo info) {
        if (info.versionInfo == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Uri.parse(info.url).buildUpon().appendQueryParameter("version", info.versionInfo.value).build().toString();
                    String json = HttpUtil.get(url);
                    TraceConfig config = new Gson().fromJson(json, TraceConfig.class);
                    try (OutputStream out = new FileOutputStream(info.cachePath)) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    info.code = 0;
                    if (!info.isSubConfig) {
                        send(MSG_SET_TRACE_CONFIG, config);
                    }
                } catch (Exception e) {
                    info.code = 1;
                    info.errorMessage = String.valueOf(e.getMessage());
                }
                send(MSG_UPDATE_EVENT_CONFIG, info);
            }
        }, "xm_trace_config").start();
    }

    /**
     * Asks the server for the current config versions of the records' types. TraceApi gets
     * [success, first record, version list].
     */
    public static void requestVersions(final String appVersion, final String serviceId, final String url, final List<ConfigInfo.VersionRecord> records) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("appVersion", appVersion)
                        .appendQueryParameter("serviceId", serviceId);
                for (ConfigInfo.VersionRecord record : records) {
                    builder.appendQueryParameter("type", String.valueOf(record.id));
                }
                Object[] result;
                try {
                    String json = HttpUtil.get(builder.build().toString());
                    result = new Object[]{true, records.get(0), new Gson().fromJson(json, ConfigInfo.VersionInfoList.class)};
                } catch (Exception e) {
                    result = new Object[]{false, records.get(0), null};
                }
                send(MSG_UPDATE_VERSION_INFO, result);
            }
        }, "xm_trace_versions").start();
    }

    private static void send(int what, Object obj) {
        Handler handler = TraceApi.getInstance().getTraceHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }
}
