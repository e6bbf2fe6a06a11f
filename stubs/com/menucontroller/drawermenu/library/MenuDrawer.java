// Stand-in for the drawer menu library's screen size helper: only the members the app calls.
package com.menucontroller.drawermenu.library;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class MenuDrawer {

    public static class ScreenSize {
        public static int getWidth(Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        /** The height apps can draw in. */
        public static int getHeight(Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        /** The whole screen's height, system bars included. */
        public static int getScreenHeight(Context context) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }
    }
}
