// Stand-in for AndroidUtilCode's GsonUtils: JSON to an object with Gson, null for bad JSON.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public class GsonUtils {
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
