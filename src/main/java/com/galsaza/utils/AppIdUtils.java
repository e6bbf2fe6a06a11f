package com.galsaza.utils;

import android.app.ActivityThread;
import android.content.Context;

import com.galsaza.utils.cloudRequest.model.AppidInfo;

/**
 * The app's ids at the vendor cloud, from the string resources app_id, zentalia_app_key and
 * zentalia_app_secret that each product brings.
 */
public class AppIdUtils {
    /** The app id, or the package name when the product brings none. */
    public static String getAppId(Context context) {
        String id = read(context, "app_id");
        return id != null ? id : context.getPackageName();
    }

    /** Null when the product brings no app id. */
    public static AppidInfo getAppidInfo() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return null;
        String id = read(context, "app_id");
        if (id == null) return null;
        return new AppidInfo(id, read(context, "zentalia_app_key"), read(context, "zentalia_app_secret"));
    }

    private static String read(Context context, String name) {
        int res = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return res == 0 ? null : context.getString(res);
    }
}
