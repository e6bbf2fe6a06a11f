/*
 * Switches the phone to targetSsid, then waits for a device to appear in UpnpDeviceManager, in two
 * timed phases. start asks for the connection, registers wifiReceiver to track the connection
 * state, and starts a 3 s poll. When wifiConnected is set and the current SSID equals targetSsid,
 * the poll unregisters the receiver, cancels itself and starts a 2 s device-online poll. Each
 * phase gives up after more than 45 s and calls onFailure. Both polls run on Timer threads, so the
 * callbacks fire off the main thread.
 */
package com.galsaza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.calvato.AppUtil;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.UpnpDeviceManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * wifi切换到指定wifi,并验证设备上线
 */
public class WifiSwitcher {

    private Context context;
    /**
     * Used as the UUID key passed to getDeviceByMatchingUuid.
     */
    private String deviceName;
    private String targetSsid;  //target ssid
    private String security;
    private WifiManager wifiManager;
    private WifiSwitchCallback callback;
    /**
     * Written by wifiReceiver and read by the Wi-Fi poll's Timer thread, hence volatile.
     */
    private volatile boolean wifiConnected = false;

    public WifiSwitcher(Context context, String deviceName, String targetSsid, String security, WifiSwitchCallback wifiSwitchCallback) {
        this.context = context;
        this.deviceName = deviceName;
        this.targetSsid = targetSsid;
        this.security = security;
        this.callback = wifiSwitchCallback;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void connectWifi() {
        // The local WifiAdmin hides the wifiManager field; the field is still what findScanResult
        // scans with.
        WifiAdmin wifiManager = new WifiAdmin(context);
        // A saved configuration for the SSID is connected directly. Otherwise a new one is built
        // from the scan result and added. With neither, nothing is attempted.
        WifiConfiguration wfc = AppUtil.getWifiConfiguration(context, targetSsid);
        if (wfc == null) {
            AppLogger.debug("DIRECT-LINK", "WiFiSwitch connectWiFi--- wconfig == null");
            ScanResult sc = findScanResult(targetSsid);
            if (sc != null) {
                AppLogger.debug("DIRECT-LINK", "WiFiSwitch connectWiFi---  scanResult != null");
                int type = AppUtil.getSecurityType(sc);
                WifiConfiguration config = wifiManager.createWifiInfo(sc.SSID, security, type);
                wifiManager.addNetwork(config);
            } else {
                AppLogger.debug("DIRECT-LINK", "WiFiSwitch connectWiFi---  scanResult == null");
            }
        } else {
            AppLogger.debug("DIRECT-LINK", "WiFiSwitch connectWiFi--- wconfig != null");
            wifiManager.connectConfiguration(wfc);
        }
    }

    private void startDeviceOnlineTimer() {
        // start is captured when the timer is scheduled, and the first check runs at once (delay
        // 0).
        final long start = System.currentTimeMillis();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {  //开始device online定时器
            @Override
            public void run() {
                //超时时间
                long duration = System.currentTimeMillis() - start;
                // With 2 s checks, roughly 23 lookups fit in the 45 s window before onFailure is
                // sent and the timer stops.
                if (duration > 45 * 1000) {
                    if (timer != null) {
                        timer.cancel();
                    }

                    if (callback != null)
                        callback.onFailure();
                    AppLogger.debug("DIRECT-LINK", "WiFiSwitch startDevTimer--- device online timeout");
                    return;
                }
                DeviceItem deviceNow = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceName);
                if (deviceNow != null) {
                    timer.cancel();
                    AppLogger.debug("DIRECT-LINK", "WiFiSwitch startDevTimer--- device online success: " + deviceNow.ssidName);
                    // lastDevice is set before onDeviceOnline runs, so the callback can already
                    // read it.
                    WAApplication.instance.lastDevice = deviceNow;
                    if (callback != null) {
                        callback.onDeviceOnline(deviceNow);
                    }
                } else {
                    AppLogger.debug("DIRECT-LINK", "WiFiSwitch startDevTimer--- device not online, go on...");
                }
            }
        }, 0, 2000);    //设备上线，2秒间隔定时器
    }

    private void startWifiTimer() {
        final long start = System.currentTimeMillis();
        final Timer pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {  //开始wifi连接定时器
            @Override
            public void run() {
                //超时时间
                long duration = System.currentTimeMillis() - start;
                // On timeout the receiver is unregistered and the poll cancelled. The success
                // branch does the same, so for one start only one of these runs.
                if (duration > 45 * 1000) {
                    unregisterWifiReceiver(context);
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }

                    AppLogger.debug("DIRECT-LINK", "WiFiSwitch startTimer--- wifi connect timeout!");//not connect to destination
                    if (callback != null) {
                        callback.onFailure();
                    }

                    return;
                }

                // While wifiConnected is false the poll only waits for the timeout; it does not
                // retry the connection.
                if (wifiConnected) {
                    AppLogger.debug("DIRECT-LINK", "WiFiSwitch startTimer--- wifi is connected");
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(wifiManager != null) {
                        final String ssidNow = wifiManager.getConnectionInfo().getSSID();
                        final String targetSSID = targetSsid;
                        // getSSID returns the name in double quotes, so they are removed;
                        // targetSsid must be given unquoted. Example: "\"MyNet\"" becomes MyNet.
                        String currentCOnnectName = ssidNow.replaceAll("\"", "");
                        AppLogger.debug("DIRECT-LINK", "WiFiSwitch startTimer--- want to connect to " + targetSSID + " current wifi is " + currentCOnnectName);
                        if (targetSSID.equals(currentCOnnectName)) {
                            AppLogger.debug("DIRECT-LINK", "WiFiSwitch startTimer--- wifi connect successfully");
                            unregisterWifiReceiver(context);
                            pollTimer.cancel();
                            startDeviceOnlineTimer();    //开始设备上线定时器
                        } else {
                            AppLogger.debug("DIRECT-LINK", "WiFiSwitch startTimer--- not connected to correct wifi, go on...");
                            // Joined to some other network, it asks for the target again on every
                            // 3 s check.
                            connectWifi();    //wifi连接
                        }
                    }
                }
            }
        }, 0, 3000);    //wifi连接, 3秒间隔定时器
    }

    /**
     * 启动工作
     */
    public void start() {
        // The connection request is sent first, and the receiver is registered before the poll,
        // whose first check runs at once.
        connectWifi();    //wifi连接

        registerWifiReceiver(context);

        startWifiTimer();    //开始wifi连接定时器
    }

    private void registerWifiReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(wifiReceiver, filter);
    }

    final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            }

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra != null) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Only CONNECTED and DISCONNECTED change the flag; intermediate states such as
                    // CONNECTING leave it as it was.
                    if (state == NetworkInfo.State.CONNECTED) {
                        AppLogger.debug("DIRECT-LINK", "WiFiSwitch BroadcastReceiver WIFI CONNECTED");
                        wifiConnected = true;
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        wifiConnected = false;
                        AppLogger.debug("DIRECT-LINK", "WiFiSwitch BroadcastReceiver WIFI DISCONNECTED");
                    }
                }
            }
        }
    };

    /**
     * Called with targetSsid; like the WifiConnector lookup, it returns the first quote-stripped
     * match from possibly stale scan results.
     */
    private ScanResult findScanResult(final String deviceName) {
        wifiManager.startScan(); //全量更新wifi列表
        final List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (WAApplication.stripQuotes(result.SSID).equals(WAApplication.stripQuotes(deviceName))) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so this must run exactly once
     * after each registerWifiReceiver.
     */
    private void unregisterWifiReceiver(Context context) {
        context.unregisterReceiver(wifiReceiver);
    }

    public interface WifiSwitchCallback {
        void onDeviceOnline(DeviceItem deviceItem);

        void onFailure();
    }
}
