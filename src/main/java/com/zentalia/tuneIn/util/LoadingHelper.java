/*
 * Keeps one static ProgressDialog, owned by one activity, and closes it on request, on an optional
 * timeout or when the app goes to the background.
 */
package com.zentalia.tuneIn.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The one loading dialog of the TuneIn pages.
 */
public class LoadingHelper {
    private static ProgressDialog dialog;
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable, so removeCallbacks(timeout) cancels whichever timeout was posted
     * last.
     */
    private static Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static void setLoading(Activity activity, boolean show, String msg) {
        if (!show) {
            dismiss();
            return;
        }
        if (activity == null || activity.isFinishing())
            return;
        // A dialog is tied to the activity that created it, so when another activity asks for
        // loading, the old dialog is closed and a new one is built for that activity.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dismiss();
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(false);
        }
        dialog.setMessage(msg == null ? "" : msg);
        dialog.show();
    }

    public static void showLoading(Activity activity, long timeoutMs, String msg) {
        setLoading(activity, true, msg);
        // Removing before posting keeps only the newest timeout: showLoading(a, 5000, m) followed
        // 3 s later by showLoading(a, 10000, m) closes the dialog at 13 s, not 5 s.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
    }

    public static void onAppBackground() {
        dismiss();
    }

    private static void dismiss() {
        // Cancelling the pending timeout here stops an old timer from closing a dialog shown
        // later.
        handler.removeCallbacks(timeout);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
