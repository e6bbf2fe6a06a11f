package com.galsaza.utils.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: asynchronous requests whose results are posted to the main thread.
 */
public class HttpClient3 {
    private static HttpClient3 instance;

    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient3 getInstance() {
        if (instance == null) {
            instance = new HttpClient3();
        }
        return instance;
    }

    /**
     * GET with the given headers. A 2xx reply reaches onSuccess as an HttpResponse2; any other
     * code, or a failed request, reaches onFailure.
     */
    public void get(List<NameValue> headers, String url, final ResponseCallback callback) {
        Request.Builder b = new Request.Builder().url(url);
        if (headers != null) {
            for (NameValue h : headers) {
                b.addHeader(h.name, h.value);
            }
        }
        client.newCall(b.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResponse2 res = new HttpResponse2();
                res.code = response.code();
                res.body = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    notifySuccess(callback, res);
                } else {
                    notifyFailure(callback, new Exception(res.code + res.body));
                }
            }
        });
    }

    private void notifySuccess(final ResponseCallback callback, final HttpResponse2 res) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(res);
            }
        });
    }

    private void notifyFailure(final ResponseCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * A header as name and value.
     */
    public static class NameValue {
        String name;
        String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
