// Stand-in for the trace SDK's debug log (com.trace.sdk, not served).
package com.trace.sdk.core.config.log;

import android.util.Log;

public class TraceLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
