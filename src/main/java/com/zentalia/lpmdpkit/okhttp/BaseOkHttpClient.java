/*
 * Sends HTTP POST requests asynchronously with OkHttp and hands the results back on the Android
 * main thread. post2 forwards to enqueue, which builds a request from the URL, headers and body
 * string and queues it on the shared client. The OkHttp callback is routed through notifySuccess
 * or notifyFailure, which post to a main-looper Handler, so ResultCallback methods run on the UI
 * thread. A response arrives as an HttpResult holding the raw bytes, the decoded text and the
 * status code.
 */
package com.zentalia.lpmdpkit.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseOkHttpClient {

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onFailure2(Exception exception);
    }


    private Handler mainHandler;
    protected OkHttpClient httpClient;


    protected BaseOkHttpClient() {
        MediaType.parse("application/json; charset=utf-8");
        MediaType.parse("application/octet-stream");
        // 新建一个OkHttpClient对象，并设置超时时间
        httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so callbacks land on the UI thread whichever thread called
        // post2.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void enqueue(String url, final ResultCallback callback, List<Header> headers, String bodystring) {
        Request request = buildRequest(url, headers, bodystring);
        if (request != null) {
            Call call = httpClient.newCall(request);
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Every completed exchange counts as success, including 4xx and 5xx
                        // statuses, so callers must check HttpResult.code.
                        notifySuccess(callback, parseResponse(response));
                    }
                });
            } else {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            }
        } else {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        }
    }


    public OkHttpClient getHttpClient() {
        return httpClient;
    }


    // Posts the body asynchronously; the callback is invoked on the main thread.
    public void post2(String url, final ResultCallback callback, List<Header> headers, String bodystring) {
        enqueue(url, callback, headers, bodystring);
    }


    private void notifyFailure(final ResultCallback callback, final Exception exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback still sends the request; the outcome is simply dropped.
                if (callback != null) {
                    callback.onFailure2(exception);
                }
            }
        });
    }


    private void notifySuccess(final ResultCallback callback, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }


    private Request buildRequest(String url, List<Header> headers, String bodystring) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Header header : headers) {
                try {
                    // A header the builder rejects, such as one with a null name from the no-arg
                    // Header constructor, is printed and skipped, so the remaining headers still
                    // apply. Repeated names are all sent, because addHeader appends rather than
                    // replaces.
                    builder.addHeader(header.name, header.value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With a null media type no Content-Type is set from the body, so callers that need one
        // must pass it as a header.
        okhttp3.RequestBody body = RequestBody.create(null, bodystring);
        // 生成一个请求对象
        Request request = builder.url(url).post(body).build();
        return request;
    }


    private HttpResult parseResponse(Response response) {
        HttpResult result = null;
        try {
            if (response != null) {
                result = new HttpResult();
                result.bytes = response.body().bytes();
                // Decoded with the platform default charset; the bytes are kept so callers can
                // decode them another way.
                result.body = new String(result.bytes);
                response.headers();
                result.code = response.code();
                response.request().url().toString();
            }
        } catch (Exception e){
            // If reading the body throws, the message replaces the body, bytes stays null and code
            // keeps its default, because code is set only after the read.
            result.body = e.getMessage();
        }

        return result;
    }

    public static class Header {
        public Header() {
        }

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        String name;
        String value;
    }

}
