// Stand-in for AndroidUtilCode's AppUtils under a second obfuscated name (d_2): e() tells whether the app is in the foreground.
package com.blankj.utilcode.util;

public class d_2 {
    public static boolean e() {
        return AppUtils.e();
    }
}
