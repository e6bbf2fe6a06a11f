package com.sdk.base.util;

import com.google.gson.Gson;

/**
 * JSON to objects and back with Gson. Text that cannot be parsed gives null.
 */
public class JsonParser2 {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
