// Stand-in for the trace SDK's foreground/background monitor (com.trace.sdk, not served).
package com.trace.sdk.core.config.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateMonitor {
    public interface AppStateListener {
        void onForeground();

        void onBackground();
    }

    private static List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private static WeakReference<Activity> current;
    private static int started;
    private static Application registered;

    /**
     * Counts started activities: the first start is a foreground, the last stop a background.
     * Listeners belong to the application registered last.
     */
    public static synchronized void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (registered == app) {
            return;
        }
        registered = app;
        listeners.clear();
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                current = new WeakReference<>(activity);
                if (started++ == 0) {
                    for (AppStateListener l : listeners) {
                        l.onForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
                    for (AppStateListener l : listeners) {
                        l.onBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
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

    public static void addListener(Context context, AppStateListener listener) {
        listeners.add(listener);
    }

    public static Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }
}
