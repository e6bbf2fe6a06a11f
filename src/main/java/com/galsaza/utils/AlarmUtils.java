package com.galsaza.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Repeating broadcasts through AlarmManager, told apart by their action.
 */
public class AlarmUtils {
    /**
     * Broadcasts action from triggerAtMillis on, every intervalMillis. A later call with the same
     * action and request code replaces the earlier one.
     */
    public static void startRepeating(Context context, long triggerAtMillis, int intervalMillis, String action, int requestCode) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) return;
        alarms.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis, pending(context, action, requestCode));
    }

    /** Stops the broadcasts of action started with request code 0. */
    public static void cancel(Context context, String action) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms == null) return;
        alarms.cancel(pending(context, action, 0));
    }

    private static PendingIntent pending(Context context, String action, int requestCode) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
