// Stand-in for AndroidUtilCode's AppUtils (obfuscated names): app package and foreground state.
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;

public class AppUtils {
    public static String getAppPackageName() {
        Context context = ActivityThread.currentApplication();
        return context == null ? "" : context.getPackageName();
    }

    /** Whether the app is in the foreground. */
    public static boolean e() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
