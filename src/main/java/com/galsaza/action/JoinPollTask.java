/*
 * Polls a device's status about once a second, blocking the thread it runs on, until it has joined
 * the target device's group. Each round starts a status request with a fresh JoinCheckCallback,
 * which sets finished on success. If DeviceConnectPoller.TIMEOUT milliseconds pass since startTime
 * first, the callback gets a "time out" failure and the loop ends.
 */
package com.galsaza.action;

import com.galsaza.action.device.status.DeviceStatusFetcher;
import com.galsaza.model.DeviceItem;

class JoinPollTask implements Runnable {
    final long startTime;
    final DeviceConnectPoller.ConnectCallback callback;
    final DeviceItem device;
    final DeviceItem targetDevice;
    /**
     * Written both by this loop and by JoinCheckCallback on the thread that delivers the status.
     */
    boolean finished;

    JoinPollTask(DeviceConnectPoller joinPollTask, long time, DeviceConnectPoller.ConnectCallback connectCallback, DeviceItem deviceItem, DeviceItem deviceItem2) {
        startTime = time;
        callback = connectCallback;
        device = deviceItem;
        targetDevice = deviceItem2;
        finished = false;
    }


    @Override
    public void run() {
        while (!finished) {
			long currentTime = System.currentTimeMillis();
			// Time is measured from startTime as given by the caller, not from the moment run
			// starts.
			if (currentTime - startTime > DeviceConnectPoller.TIMEOUT) {
				finished = true;
                if (callback != null) {
					callback.onFailure(new Exception("time out"));
                }
				return;
            }

			// A new listener is made every round, so replies to earlier requests can still arrive
			// after a later one.
			JoinCheckCallback statusCallback = new JoinCheckCallback(this);
			DeviceStatusFetcher.getInstance().requestStatus(device, statusCallback);
			try {
				// An interrupt is only printed; the loop continues until finished or timeout.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }
}
