package com.zentalia.lpmdpkit.okhttp;

/**
 * The one BaseOkHttpClient of the app, so every request shares its connection pool.
 */
public class OkHttpUtils extends BaseOkHttpClient {

    private static OkHttpUtils instance;

    private OkHttpUtils() {
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }
}
