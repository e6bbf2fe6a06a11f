/*
 * Timer tick that holds the join poll's state and hands each check to the fragment's handler as a
 * JoinPollRunnable. This way the checks, and the fragment fields they touch, run on the handler's
 * thread rather than the Timer thread.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 加组轮询任务，每次在主线程上检查目标设备是否已加入，35s 后超时
 */
class JoinPollTask extends TimerTask {

    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final DeviceItem device;
    final DeviceItem target;

    JoinPollTask(FragMenuContentRT fragment, long startTime, Timer timer,
                 DeviceItem device, DeviceItem target) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.timer = timer;
        this.device = device;
        this.target = target;
    }

    @Override
    public void run() {
        fragment.handler.post(new JoinPollRunnable(this));
    }
}
