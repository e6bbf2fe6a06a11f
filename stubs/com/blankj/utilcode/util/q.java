// Stand-in for AndroidUtilCode's LogUtils (com.blankj.utilcode.util.q, obfuscated): a(tag, message) writes a debug line.
package com.blankj.utilcode.util;

import android.util.Log;

public class q {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
