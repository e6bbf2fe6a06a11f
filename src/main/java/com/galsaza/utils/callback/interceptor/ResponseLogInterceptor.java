/*
 * An OkHttp interceptor that times each call and logs the status code, the reply's request URL and
 * the elapsed milliseconds.
 */
package com.galsaza.utils.callback.interceptor;

import com.galsaza.action.log.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each reply's code, address and time taken.
 */
public class ResponseLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        // proceed returns once the headers arrive, so the time does not include reading the body.
        AppLogger.d("HTTP", "<-- " + response.code() + " " + response.request().url() + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
