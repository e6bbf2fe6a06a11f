/*
 * Polls a device's status about once a second, blocking its thread, until StandaloneCheckCallback
 * sees a group value of 0 and sets finished. If DeviceConnectPoller.TIMEOUT milliseconds pass
 * since startTime first, the callback gets a "time out" failure and the loop ends.
 */
package com.galsaza.action;

import com.galsaza.action.device.status.DeviceStatusFetcher;
import com.galsaza.model.DeviceItem;

class StandalonePollTask implements Runnable {
    final long startTime;
    final DeviceConnectPoller.ConnectCallback callback;
    final DeviceItem device;
    boolean finished;

    StandalonePollTask(DeviceConnectPoller connectPoller, long l, DeviceConnectPoller.ConnectCallback connectCallback, DeviceItem deviceItem) {
        startTime = l;
        callback = connectCallback;
        device = deviceItem;
        finished = false;
    }


    @Override
    public void run() {
        while (!finished) {
            long currentTime = System.currentTimeMillis();
            // Time counts from the caller's startTime, so time spent before run starts uses up
            // part of the timeout.
            if (currentTime - startTime > DeviceConnectPoller.TIMEOUT) {
                finished = true;
                if (callback != null) {
					callback.onFailure(new Exception("time out"));
                }
                return;
            }

            // A fresh listener is made each round, and replies to earlier rounds may still arrive
            // later.
            StandaloneCheckCallback statusCallback = new StandaloneCheckCallback(this);
            DeviceStatusFetcher.getInstance().requestStatus(device, statusCallback);
            try {
                // An interrupt only prints the trace and does not stop the loop.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
