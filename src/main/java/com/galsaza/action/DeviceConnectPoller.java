package com.galsaza.action;

import com.galsaza.model.DeviceItem;

/**
 * Waits on a thread of its own until a speaker reports that it joined a group, polling its status
 * once a second (JoinPollTask) for at most TIMEOUT.
 */
public class DeviceConnectPoller {
    static final long TIMEOUT = 60 * 1000;

    public interface ConnectCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /** Waits until device is grouped with target as its master. */
    public void waitForJoin(DeviceItem device, DeviceItem target, ConnectCallback callback) {
        new Thread(new JoinPollTask(this, System.currentTimeMillis(), callback, device, target)).start();
    }
}
