// Stand-in for AndroidUtilCode's Utils: the running application.
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;

public class Utils {
    public static Application getApp() {
        return ActivityThread.currentApplication();
    }

    public interface Consumer<T> {
        void accept(T t);
    }
}
