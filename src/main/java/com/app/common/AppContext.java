package com.app.common;

import android.content.Context;

/**
 * The application context and its strings for the library modules.
 */
public class AppContext {

    public static Context context;

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
