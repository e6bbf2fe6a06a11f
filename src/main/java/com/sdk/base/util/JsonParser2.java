package com.sdk.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Gson in one place; text that is empty or not the expected JSON parses to null.
 */
public class JsonParser2 {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
