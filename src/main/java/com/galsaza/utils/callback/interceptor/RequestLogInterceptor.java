/*
 * An OkHttp interceptor that writes a debug line with the method and full URL of each request,
 * then passes the request on unchanged.
 */
package com.galsaza.utils.callback.interceptor;

import com.galsaza.action.log.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and address before it is sent.
 */
public class RequestLogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The logged URL includes any query parameters.
        AppLogger.d("HTTP", "--> " + request.method() + " " + request.url());
        return chain.proceed(request);
    }
}
