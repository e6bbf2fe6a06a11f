/*
 * Shows Android dialogs from any thread by posting the work to one handler bound to the main
 * looper, which every method except hideKeyboard uses. Confirm dialogs are built fresh on each
 * call. The loading dialog is kept in one static field shared across calls and activities, so only
 * one is tracked at a time. A delayed message on the same handler closes it after a time limit,
 * and a later hide call cancels that message.
 */
package com.i.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.app.common.AppContext;
import com.app.listener.ConfirmListener;
import com.zentalia.lpmsrecyclerview.R;
import com.zentalia.lpmsrecyclerview.progressindicator.LoadingDialog;

public class DialogUtils {
    /**
     * Set by showLoading when it creates a dialog and cleared only by an explicit hide. A timed
     * dismissal leaves the dismissed instance here, so the next show sees isShowing() false and
     * builds a new one.
     */
    private static LoadingDialog loadingDialog;
    /**
     * Message code for the timed dismissal; showLoading uses it both to schedule and to cancel the
     * delayed message.
     */
    private static int dismissWhat = 69;
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Any message that reaches here dismisses the loading dialog. Posted Runnables never get
        // here, because the handler runs a message's Runnable instead of calling handleMessage, so
        // only the delayed dismiss message triggers it.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };


    public static void showConfirmDialog(final Activity activity, final String title, final String msg, final String cancleText, final String confirmText, final ConfirmListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread, not at call time, because the
                // activity may finish in between; a gone activity means no dialog at all.
                if (activity == null || activity.isDestroyed()
                        || activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder;
                if (AppContext.useCustomDialog) {
                    builder = new AlertDialog.Builder(activity, R.style.CustomDialog_CanClose).setTitle(title)
                            .setMessage(msg);
                } else {
                    builder = new AlertDialog.Builder(activity).setTitle(title)
                            .setMessage(msg);
                }
                // A button is added only for non-empty text, so empty strings for both give a
                // dialog with no buttons. The builder leaves the dialog cancelable, so back press
                // closes it without calling the listener.
                if (!TextUtils.isEmpty(confirmText)) {
                    builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(cancleText)) {
                    builder.setNegativeButton(cancleText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    });
                }
                AlertDialog customizeDialog = builder.create();
                customizeDialog.show();
            }
        });
    }

    public static void showLoading(final Activity activity, final boolean isShow, final long duringTime, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShow) {
                        if (activity == null || activity.isDestroyed()
                                || activity.isFinishing()) {
                            return;
                        }
                        // A second show while one is visible only changes the text and keeps the
                        // first timer. Showing with 5000 ms and again 2000 ms later with new text
                        // still closes it 5000 ms after the first call.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.setMessage(text);
                            return;
                        }
                        // Clears any earlier dismiss message so an old timer cannot close this new
                        // dialog early.
                        if (mainHandler.hasMessages(dismissWhat)) {
                            mainHandler.removeMessages(dismissWhat);
                        }
                        // The timer starts before the dialog is built. Even a duringTime of 0
                        // dismisses only after show(), because this runnable finishes on the main
                        // thread first.
                        mainHandler.sendEmptyMessageDelayed(dismissWhat, duringTime);
                        loadingDialog = new LoadingDialog(activity);
                        loadingDialog.setMessage(text);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();
                    } else {
                        // Hiding cancels the timer first, then drops the reference only if the
                        // dialog is still showing; one that is already closed stays in the field.
                        if (mainHandler.hasMessages(dismissWhat)) {
                            mainHandler.removeMessages(dismissWhat);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                } catch (Exception e) {
                    // A failure while building or showing is only printed, so the caller gets no
                    // sign that the dialog did not appear.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns the result of hideSoftInputFromWindow, or false when the activity is null, the input
     * manager is absent or inactive, or no view has focus. HIDE_NOT_ALWAYS leaves the keyboard up
     * if it was shown with SHOW_FORCED.
     */
    public static boolean hideKeyboard(Activity activity) {
        // 隐藏键盘
        if (activity == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                activity.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
            return imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    /**
     * Runs the runnable on the main thread after anything posted earlier, such as pending dialog
     * work.
     */
    public static void postToMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * The delay is in milliseconds, counted from this call.
     */
    public static void postToMainThreadDelayed(Runnable runnable, long delayTime) {
        if (mainHandler != null) {
            mainHandler.postDelayed(runnable, delayTime);
        }
    }

}
