// Stand-in for AndroidUtilCode's ActivityUtils: the activity on top, as the app keeps it.
package com.blankj.utilcode.util;

import android.app.Activity;

import com.galsaza.utils.AppRegistry;

public class ActivityUtils {
    public static Activity getTopActivity() {
        return AppRegistry.getInstance().getTopActivity();
    }
}
