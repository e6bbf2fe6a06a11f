// Stand-in for an obfuscated status bar helper (com.h.a.b_2): c(activity, alpha) darkens the status bar.
package com.h.a;

import android.app.Activity;
import android.graphics.Color;

public class b_2 {
    public static void c(Activity activity, int alpha) {
        activity.getWindow().setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }
}
