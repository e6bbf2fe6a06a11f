package com.app.common;

import android.content.Context;

/**
 * The application context, set when the application starts.
 */
public class AppContext {
    public static Context context;

    public static String getString(int resId) {
        return context.getString(resId);
    }
}
