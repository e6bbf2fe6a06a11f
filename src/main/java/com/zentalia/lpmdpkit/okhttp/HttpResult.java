package com.zentalia.lpmdpkit.okhttp;

/**
 * What BaseOkHttpClient hands to onSuccess: the status code and the body as bytes and as text.
 */
public class HttpResult {
    public byte[] bytes;
    public String body;
    public int code;
}
