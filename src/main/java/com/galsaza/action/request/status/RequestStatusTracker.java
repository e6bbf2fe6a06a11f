package com.galsaza.action.request.status;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the UPnP requests sent to each device and those that succeeded, and logs the success rate
 * after each success.
 */
public class RequestStatusTracker {
    private static final Map<String, int[]> counts = new HashMap<>();

    private static int[] countsOf(String id) {
        int[] c = counts.get(id);
        if (c == null) {
            c = new int[2];
            counts.put(id, c);
        }
        return c;
    }

    public static synchronized void begin(String id) {
        countsOf(id)[0]++;
    }

    public static synchronized void end(boolean success, String id) {
        if (!success) {
            return;
        }
        int[] c = countsOf(id);
        c[1]++;
        Log.i("UPnP", id + " Upnp:ActionCallback, suc " + c[1] + "(" + (c[1] * 100 / Math.max(c[0], 1)) + "%)" + c[0]);
    }
}
