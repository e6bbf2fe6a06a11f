package com.j.ble;

import android.content.Context;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the BLE SDK: init must run before BleScanner is used. Keeps the connected devices'
 * services and reports SDK events to the statistics.
 */
public class BleSdkManager {
    private static final BleSdkManager instance = new BleSdkManager();
    // ms between two packets of one write
    private static final long WRITE_INTERVAL = 20;

    private Context context;
    private final List<BleServiceManager> connected = new ArrayList<>();

    private BleSdkManager() {
    }

    public static BleSdkManager getInstance() {
        return instance;
    }

    public static String getLogPrefix() {
        return "[LPBLE] ";
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        com.d.a.a.m().a(this.context);
    }

    public Context getContext() {
        return context;
    }

    public synchronized int getConnectedCount() {
        return connected.size();
    }

    synchronized void onConnected(BleServiceManager service) {
        if (!connected.contains(service)) {
            connected.add(service);
        }
    }

    synchronized void onDisconnected(BleServiceManager service) {
        connected.remove(service);
    }

    public long getWriteInterval() {
        return WRITE_INTERVAL;
    }

    /**
     * Reports an SDK event with its time as the payload.
     */
    public void addEvent(String module, String level, String time) {
        ActionMoudleBean bean = new ActionMoudleBean();
        bean.module = module;
        bean.level = level;
        bean.payload = "{ \"timestamp\":\"" + time + "\" }";
        StatisticManager.getInstance().AddMoudle_Direct(bean);
    }
}
