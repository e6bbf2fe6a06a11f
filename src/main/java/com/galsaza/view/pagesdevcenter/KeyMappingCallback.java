/*
 * Receives the preset-list result started by DeviceContentActivity.fetchKeyMapping and works
 * directly on that activity's handler, retryCount and loading dialog. Failures schedule a
 * KeyMappingRetry after 800 ms while retryCount is below 8. Success resets the count and posts a
 * ListUpdater that calls showPresets.
 */
package com.galsaza.view.pagesdevcenter;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaQueueManager;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

class KeyMappingCallback implements DlnaQueueManager.QueueListCallback {

    final DeviceContentActivity activity;
    final boolean refresh;

    KeyMappingCallback(DeviceContentActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onError(Throwable error) {
        WAApplication.instance.showLoadingDialog(activity, false, null);
        // Also clears the 10 s dialog timeout and any earlier retry, so at most the retry posted
        // below stays pending.
        activity.handler.removeCallbacksAndMessages(null);
        AppLogger.log("Device-Setting", "Device Content getKeyMapping error: " + error.getMessage() + "& retry index = " + activity.retryCount);
        if (activity.retryCount < 8) {
            activity.handler.postDelayed(new KeyMappingRetry(this), 800);
            return;
        }

        // Gives up without a message and resets the counter for the next request.
        activity.retryCount = 0;
    }

    @Override
    public void onSuccess(List<b_2> list) {
        activity.retryCount = 0;
        WAApplication.instance.showLoadingDialog(activity, false, null);

        if (activity.handler == null) return;
        // Clears pending timeouts and retries before posting, so an older retry cannot query again
        // after this result.
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.post(new ListUpdater(this, list));
    }
}
