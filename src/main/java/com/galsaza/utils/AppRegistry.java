/*
 * Tracks live activities through the application's lifecycle events: creation appends and
 * destruction removes, so the last entry is the newest activity still alive. There is one shared
 * instance. Nothing is recorded until register is called, and unregister stops listening and
 * empties the list. Every access locks the list, so getTopActivity can be called off the main
 * thread.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, oldest first, while registered with the application.
 */
public class AppRegistry implements Application.ActivityLifecycleCallbacks {
    private static final AppRegistry instance = new AppRegistry();
    private final List<Activity> activities = new ArrayList<>();

    public static AppRegistry getInstance() {
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        synchronized (activities) {
            activities.clear();
        }
    }

    /** The activity created last that is still alive, or null. */
    public Activity getTopActivity() {
        synchronized (activities) {
            // Top means created last, not resumed last, so an older activity brought back to the
            // front is not the one returned.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // An activity that was never recorded as created is simply not found, and nothing
            // changes.
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
