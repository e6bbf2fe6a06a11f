package com.galsaza.utils.callback;

/**
 * Status code and text of an HTTP reply.
 */
public class HttpResponse2 {
    public int code;
    public String body;
}
