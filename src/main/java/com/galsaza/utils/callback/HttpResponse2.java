package com.galsaza.utils.callback;

import okhttp3.Headers;

/**
 * Status code and text of an HTTP reply, with its raw bytes and headers where the client kept
 * them; result carries a value a caller drew from the reply.
 */
public class HttpResponse2 {
    public int code;
    public String body;
    public byte[] bytes;
    public Headers headers;
    public String result;
}
