// Stand-in for the trace SDK's HTTP client (com.trace.sdk, not served), on okhttp.
package com.trace.sdk.core.config.util;

import com.n.a.a.config.TraceAdapter;
import com.n.a.a.config.UbtSwitch;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();

    /**
     * Posts the encrypted batch and returns the body of a 2xx answer, else null. The server's
     * x-a1-ubt-switch header turns uploading on or off.
     */
    public static String post(byte[] data, String url, TraceAdapter adapter) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        try (Response response = client.newCall(request).execute()) {
            String mode = response.header(UbtSwitch.switchHeader);
            if (mode != null) {
                UbtSwitch.getInstance().setMode(mode);
            }
            return response.isSuccessful() ? response.body().string() : null;
        }
    }

    public static String postJson(String url, String json, TraceAdapter adapter) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        }
    }

    public static String get(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
