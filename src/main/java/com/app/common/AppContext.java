package com.app.common;

import android.content.Context;

/**
 * The application context, kept for code that has no context of its own.
 */
public class AppContext {
    public static Context context;
}
