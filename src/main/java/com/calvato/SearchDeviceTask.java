/*
 * Runs a time-limited device search on its own thread and reports the result to a
 * SoftApConnectListener. The constructor registers the task as an observer of the SoftApManager
 * singleton. run() starts a SearchCoordinator for the configured BSSID and then polls every 3
 * seconds. When SoftApManager notifies its observers, update() makes the poll loop stop and calls
 * onSuccess. If 30 polls pass first, the loop calls onFailed. A set abort flag suppresses both
 * callbacks, and a null listener gets neither.
 */
package com.calvato;

import android.content.Context;
import android.util.Log;

import com.calvato.searchdevice.SearchCoordinator;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchDeviceTask extends Thread implements Observer {
    // -------------------------------
    // 事件监听
    // -------------------------------
    SoftApConnectListener listener;
    /**
     * Cleared by update() or by the poll loop itself. The loop reads it once per 3-second tick, so
     * a change takes effect within one sleep.
     */
    volatile boolean searching = true;
    volatile boolean stopRequested = false;
    AtomicInteger maintainCount = new AtomicInteger(0);
    /**
     * Static, so every SearchDeviceTask shares one start time: the elapsed times logged by
     * update() and by the failure branch measure from the most recent runSearch call of any
     * instance.
     */
    private static long startTime;
    private static long endTime;

    WifiConfig wifiInfo;
    Context context;
    AtomicBoolean abortFlag;

    public SearchDeviceTask(AtomicBoolean abortFlag, WifiConfig wifiInfo, Context c) {
        this.wifiInfo = wifiInfo;
        this.context = c;
        this.abortFlag = abortFlag;
        SoftApManager.getInstance().addObserver(this);
    }

    private void runSearch() {
        int i = 0;
        startTime = System.currentTimeMillis();

        SearchCoordinator coordinator = new SearchCoordinator(context, wifiInfo.getBssid());
        coordinator.logWifiSetting(wifiInfo);
        coordinator.start();
        // ----------------------------
        // 等待 搜索线程的回执，每次 3秒
        // ----------------------------
        while (searching && !isAborted2()) {
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (stopRequested) {
                searching = false;
                break;
            }
            // i counts completed 3-second sleeps. Reaching 30 means about 30 × 3 = 90 seconds have
            // passed with no notification, so the task gives up.
            i++;
            if (i < 30) {
                continue;
            }

            searching = false;
            SoftApManager.getInstance().deleteObserver(SearchDeviceTask.this);
            endTime = System.currentTimeMillis();
            Logger.log("--搜索到设备 失败 耗时----" + (endTime - startTime));
            // -------------
            // 超过了限定 时间，搜索 失败
            // -------------
            if (!isAborted2()) {
                if (listener != null) {
                    listener.onFailed(" 75秒");
                }
            }
            break;
        }
        SoftApManager.getInstance().deleteObserver(SearchDeviceTask.this);
    }


    public void setListener(SoftApConnectListener listener) {
        this.listener = listener;
    }

    synchronized void setSearching(boolean searching) {
        this.searching = searching;
    }

    @Override
    public void run() {
        super.run();
        runSearch();
    }

    /**
     * Runs on whichever thread makes SoftApManager notify its observers. Setting both flags makes
     * the poll loop in runSearch exit at its next wake-up without reporting failure.
     */
    @Override
    public void update(Observable observable, Object data) {
        // 搜索到了 ，通知结束
        setStopRequested(true);
        setSearching(false);
        endTime = System.currentTimeMillis();
        Logger.log("--搜索到设备 ，M_SEARCH 搜索到设备 耗时----" + (endTime - startTime) + " , " + (((endTime - startTime) > 60 * 1000)) + " , maintain count is " + maintainCount.get());
        SoftApManager.getInstance().deleteObserver(SearchDeviceTask.this);
        Log.i("M_SEARCH", "isAborted(): " + isAborted2());
        if (isAborted2()) {
            return;
        }
        Log.i("M_SEARCH", "mSoftApConnectListener: " + listener);
        if (listener != null) {
            Log.i("M_SEARCH", "update onSuccess...");
            listener.onSuccess(1, wifiInfo.getSsid());
        }
    }

    public void startSearch() {
        start();
    }

    public synchronized void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    boolean isAborted2() {
        return abortFlag.get();
    }
}
