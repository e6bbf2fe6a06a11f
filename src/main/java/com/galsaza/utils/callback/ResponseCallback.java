package com.galsaza.utils.callback;

/**
 * Result of an HTTP request: the HttpResponse2 on success, else the exception.
 */
public abstract class ResponseCallback extends HttpClient2.ResultCallback<Object> {
    public void onSuccess(Object data) {
    }

    public void onFailure(Exception e) {
    }
}
