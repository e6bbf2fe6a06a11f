// Stand-in for AndroidUtilCode's Utils.init (com.blankj.utilcode.util.b0, obfuscated): keeps the application.
package com.blankj.utilcode.util;

import android.app.Application;

public class b0 {
    private static Application app;

    public static void a(Application application) {
        app = application;
    }

    public static Application b() {
        return app;
    }
}
