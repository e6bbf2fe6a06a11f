// Stand-in for the vendor SDK's start-up (com.vendor.sdk.init): one per process, it keeps the application context and starts once.
package com.vendor.sdk.init;

import android.content.Context;

public class SdkInitializer {
    private static SdkInitializer instance;
    private final Context context;
    private boolean initialized;

    private SdkInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SdkInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new SdkInitializer(context);
        }
        return instance;
    }

    // later calls do nothing
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
