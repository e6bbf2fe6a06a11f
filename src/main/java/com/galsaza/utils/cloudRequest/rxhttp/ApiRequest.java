package com.galsaza.utils.cloudRequest.rxhttp;

import android.app.ActivityThread;
import android.content.Context;

import com.galsaza.action.log.AppLogger;
import com.galsaza.utils.AppIdUtils;

import java.io.IOException;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the vendor's update server. The base address is a setting (baseUrl), so runs and
 * tests point it at this machine.
 */
public class ApiRequest {
    public static final ApiRequest INSTANCE = new ApiRequest();
    public static final Companion Companion = new Companion();
    /** The update server. */
    public static String baseUrl = "https://cloud.zentalia.com";
    private static final OkHttpClient client = new OkHttpClient();

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Called with each answer of the server; it is noted in the log. */
    public void onResponse(String body) {
        AppLogger.d("HTTP", "ApiRequest response: " + body);
    }

    public static class Companion {
        /**
         * The latest app version for this app, as the server's JSON (see AppUpdateResponse), on
         * the io scheduler. A failed request or a non-2xx answer is an error of the Observable.
         */
        public Observable<String> requestAppVersion() {
            return Observable.fromCallable(() -> {
                Context context = ActivityThread.currentApplication();
                HttpUrl url = HttpUrl.get(baseUrl).newBuilder().addPathSegments("api/app/version")
                        .addQueryParameter("appId", context == null ? "" : AppIdUtils.getAppId(context))
                        .addQueryParameter("package", context == null ? "" : context.getPackageName())
                        .addQueryParameter("os", "android")
                        .addQueryParameter("lang", Locale.getDefault().getLanguage())
                        .build();
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("app version request failed: " + response.code());
                    }
                    INSTANCE.onResponse(body);
                    return body;
                } finally {
                    response.close();
                }
            }).subscribeOn(Schedulers.io());
        }
    }
}
