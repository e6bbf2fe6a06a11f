/*
 * Timer tick for a mask or unmask switch. It carries the router device, the target and the
 * singleRoom direction, and posts a MaskPollRunnable to the fragment's handler so each check runs
 * on that thread instead of the Timer thread.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 屏蔽/取消屏蔽的轮询任务，每次在主线程上检查，15s 后超时
 */
class MaskPollTask extends TimerTask {

    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final boolean singleRoom;
    final DeviceItem routerDevice;
    final DeviceItem target;

    MaskPollTask(FragMenuContentRT fragment, long startTime, Timer timer,
                 boolean singleRoom, DeviceItem routerDevice, DeviceItem target) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.timer = timer;
        this.singleRoom = singleRoom;
        this.routerDevice = routerDevice;
        this.target = target;
    }

    @Override
    public void run() {
        fragment.handler.post(new MaskPollRunnable(this));
    }
}
