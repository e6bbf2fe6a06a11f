package com.galsaza.utils.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers every request of the app carries.
 */
public class RequestHeaders {
    public static List<HttpClient3.NameValue> getHeaders() {
        List<HttpClient3.NameValue> headers = new ArrayList<HttpClient3.NameValue>();
        headers.add(new HttpClient3.NameValue("Accept", "application/json"));
        return headers;
    }

    /** A new list of the headers every request carries. */
    public static List<HttpClient3.NameValue> create() {
        return getHeaders();
    }
}
