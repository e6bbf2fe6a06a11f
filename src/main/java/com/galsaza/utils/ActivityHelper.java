package com.galsaza.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The page that shows the app's dialogs now: a page sets itself when it opens; dialogs built
 * without an activity of their own are shown over it.
 */
public class ActivityHelper {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return current.get();
    }
}
