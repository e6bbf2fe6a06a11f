package com.renlatra.auth.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttp client for the Tidal requests; callers derive their own with newBuilder().
 */
public class HttpClientProvider {
    private static final HttpClientProvider instance = new HttpClientProvider();
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    public static HttpClientProvider getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
