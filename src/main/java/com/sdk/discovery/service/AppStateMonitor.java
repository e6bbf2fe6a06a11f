/*
 * Counts started activities in one lifecycle callback registered on the application. The count
 * rising from 0 to 1 fires onStart, and falling back to 0 fires onStop. Moving between activities
 * fires neither, because the next activity starts before the previous one stops.
 */
package com.sdk.discovery.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops).
 */
public class AppStateMonitor {

    public interface Listener {
        void onStart();

        void onStop();
    }

    public static void register(Application application, final Listener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Register before the first activity starts: an activity already started would stop
            // with the count at 0 and take it to -1.
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only the step from 0 to 1 calls
                // onStart.
                if (started++ == 0) {
                    listener.onStart();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement compares the new value, so only the step from 1 to 0 calls onStop.
                if (--started == 0) {
                    listener.onStop();
                }
            }

            // The remaining lifecycle events leave the count untouched.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
