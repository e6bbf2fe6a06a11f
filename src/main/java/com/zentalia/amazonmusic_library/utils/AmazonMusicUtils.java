package com.zentalia.amazonmusic_library.utils;

import android.content.Context;

/**
 * Entry point of the Amazon Music pages: the app gives its context and the handler the pages
 * call back.
 */
public class AmazonMusicUtils {
    private static Context context;
    private static PrimeActionHandler handler;

    public static void init(Context appContext, PrimeActionHandler actionHandler) {
        context = appContext.getApplicationContext();
        handler = actionHandler;
    }

    public static Context getContext() {
        return context;
    }

    public static PrimeActionHandler getHandler() {
        return handler;
    }
}
