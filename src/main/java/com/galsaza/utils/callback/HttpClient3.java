package com.galsaza.utils.callback;

import java.util.List;

/**
 * The plain-HTTP client of HttpClient2 (scheme "http"): one shared instance, or a fresh one from
 * create for a caller that wants its own.
 */
public class HttpClient3 extends HttpClient2 {
    private static HttpClient3 instance;

    public static synchronized HttpClient3 getInstance() {
        if (instance == null) {
            instance = new HttpClient3();
        }
        return instance;
    }

    public static HttpClient3 create() {
        return new HttpClient3();
    }

    /** GET with the given headers; results reach the callback on the main thread. */
    public void get(List<NameValue> headers, String url, final ResultCallback callback) {
        getHeadersAsync(headers, url, callback);
    }

    /** POSTs the params as a form; results reach the callback on the main thread. */
    public void request(String url, final ResultCallback callback, List<NameValue> params) {
        postForm(url, callback, params);
    }
}
