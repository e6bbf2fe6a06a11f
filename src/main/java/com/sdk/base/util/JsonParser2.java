package com.sdk.base.util;

import com.google.gson.Gson;

/**
 * JSON through one shared Gson.
 */
public class JsonParser2 {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
