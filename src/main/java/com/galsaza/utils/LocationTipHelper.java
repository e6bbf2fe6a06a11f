package com.galsaza.utils;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import com.skin.SkinStrings;

/**
 * The tip that asks for the location permission, which Wi-Fi scans and the network name need.
 * One tip at a time; its button asks the system for the permission.
 */
public class LocationTipHelper {
    static final int REQUEST_CODE = 0x4c4f;
    private static AlertDialog dialog;

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing() || isShowing()) return;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(SkinStrings.getString("location_permission_tip"))
                .setPositiveButton(SkinStrings.getString("location_permission_allow"), (d, which) ->
                        ActivityCompat.requestPermissions(activity,
                                new String[]{"android.permission.ACCESS_FINE_LOCATION"}, REQUEST_CODE))
                .setNegativeButton(SkinStrings.getString("location_permission_cancel"), null)
                .create();
        dialog.setOnDismissListener(d -> dialog = null);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
