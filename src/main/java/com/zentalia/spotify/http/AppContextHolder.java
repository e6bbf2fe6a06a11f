package com.zentalia.spotify.http;

import android.content.Context;

/**
 * Keeps the application context for the Spotify code; the application sets it at start.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
