// Stand-in for AndroidUtilCode's AppUtils (obfuscated names): app package, version and foreground state.
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    public static String getAppPackageName() {
        Context context = ActivityThread.currentApplication();
        return context == null ? "" : context.getPackageName();
    }

    /** The app's own package facts; null when the package manager does not know it. */
    public static AppInfo getAppInfo() {
        Context context = ActivityThread.currentApplication();
        if (context == null) return null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            AppInfo appInfo = new AppInfo();
            appInfo.versionName = info.versionName;
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the app is in the foreground. */
    public static boolean e() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static class AppInfo {
        public String versionName;
    }
}
