/*
 * Connects the phone to the Wi-Fi network named by a DeviceItem's ssidName and reports the result
 * through ConnectCallback. connectDevice looks up the SSID in the scan results. An unknown network
 * reports onNotFound, and an open network is applied at once. A secured one goes to
 * connectWithPassword, which either asks for a password in a ConnectDialog (enabled) or reuses the
 * stored one (disabled). After a configuration is applied, a ReconnectTask carrying this
 * connector, the item and the callback is posted 12 s later. ReconnectThread reads those fields
 * and polls isConnectedTo.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.skin.SkinStrings;
import com.wifi.password.PasswordStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.wificonfig.WifiConfigUtils;
import com.galsaza.view.dlg.ConnectDialog;

import java.util.List;

public class WifiConnector {

    /**
     * Must be set before connectDevice, which calls it without a null check; only onCancel checks
     * for null.
     */
    ConnectCallback callback;

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the connector must be
     * created on a thread that has one, normally the UI thread.
     */
    Handler handler=new Handler();

    PasswordStore passwordStore;

    public WifiConnector(Activity activity) {
        this.activity = activity;
        wifiManager = (WifiManager) activity.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        passwordStore = new PasswordStore(activity);
    }

    /**
     * true prompts the user in a dialog; false silently reuses the password from passwordStore.
     */
    boolean enabled=true;

    //default to true
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    Activity activity;
    WifiManager wifiManager;

    //find the wifi corresponding to the device
    private ScanResult findScanResult(DeviceItem item) {
        // startScan is asynchronous, so getScanResults may still hold the previous scan. The first
        // SSID match wins, with quotes stripped from both sides.
        wifiManager.startScan(); //full update of wifi list
        List<ScanResult> results = wifiManager.getScanResults();
        if(results!=null) {
            for(ScanResult result : results) {
                if (WAApplication.stripQuotes(result.SSID).equals(
                        WAApplication.stripQuotes(item.ssidName))) {
                    return result;
                }
            }
        }

        return null;
    }

    public void connectDevice(DeviceItem item) {
        // Each path either reports to the callback now or posts a delayed check that reports
        // later. The open-network path passes the callback field directly.
        ScanResult target = findScanResult(item);
        if (target == null) {
            WAApplication.instance.showLoadingDialog(activity, false, null);
            callback.onNotFound(item);
            return;
        }
        if (!isSecured(target)) {
            // An open network gets an empty password and security type 0.
            WifiConfigUtils.applyWifiConfig(activity, wifiManager, target, "", 0);
            scheduleReconnectCheck(item, callback);
            return;
        }
        String security = WifiConfigUtils.securityHelper.getSecurity(target);
        connectWithPassword(activity, target, security, item, callback);
    }

    /**
     * True only when the current SSID equals the target after quote stripping and the Wi-Fi
     * network info also reports connected.
     */
    public static boolean isConnectedToSsid(
            Application application, String ssid) {
        WifiManager manager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();

        boolean ret = false;
        if (info != null) {
            String ssidCurrent = WAApplication.stripQuotes(info.getSSID());
            String targetSsid = WAApplication.stripQuotes(ssid);
            ConnectivityManager connManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifiNet = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (ssidCurrent != null && ssidCurrent.equals(targetSsid)
                    && mWifiNet != null && mWifiNet.isConnected())
                ret = true;
            AppLogger.debug("MUZO-UI", "makeMobileConnectAp---wifi info equals ssid ---"+ret+" ,"+"当前连接的ssid= "+ssidCurrent+" 需要连接的目的 ssid = "+targetSsid);

        }
        return ret;
    }

    public ScanResult findScanResultBySsid(String ssid) {
        wifiManager.startScan(); //全量更新wifi列表
        final List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (WAApplication.stripQuotes(result.SSID).equals(WAApplication.stripQuotes(ssid))){
                    return result;
                }
            }
        }
        return null;
    }

    private boolean isSecured(ScanResult result) {

        String security = WifiConfigUtils.securityHelper.getSecurity(result);
        AppLogger.debug("MUZO-UI", "makeMobileReconnectDevice---start---has deviceitem--------"+security);
        // "0" and "OPEN" count as open and any other string counts as secured. connectWithPassword
        // later parses that string with Integer.parseInt, so secured values must be numeric.
        return !security.equals("0") && !security.equals("OPEN");
    }

    private void scheduleReconnectCheck(DeviceItem item, ConnectCallback callback) {
        // 12000 ms gives the system time to associate before the connection is checked.
        handler.postDelayed(new ReconnectTask(this, item, callback), 12000L);
    }

    /**
     * Stops a second dialog from opening while one is showing. It is cleared on confirm with a
     * valid password and on cancel.
     */
    volatile boolean connecting=false;
    public boolean isConnectedTo(DeviceItem device) {
        // Requires both a matching quote-stripped SSID and a connected TYPE_WIFI network; an SSID
        // match alone is not enough.
        WifiInfo info = wifiManager.getConnectionInfo();
        boolean ret = false;
        if (info == null) {
            AppLogger.debug("MUZO-UI", "makeMobileConnectAp---wifi info is null---");
        } else {
            String ssidCurrent = WAApplication.stripQuotes(info.getSSID());

            String ssidNeed = WAApplication.stripQuotes(device.ssidName);
            ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifiNet = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (ssidCurrent!=null && ssidNeed!=null && ssidCurrent.equals(ssidNeed) &&
                    mWifiNet != null && mWifiNet.isConnected())
                ret = true;
           AppLogger.debug("MUZO-UI", "makeMobileConnectAp---wifi info equals ssid ---"+
                    (mWifiNet != null && mWifiNet.isConnected())+","+ret+" , "+ssidCurrent+" ,"
                    +ssidNeed+", "+(ssidCurrent != null && ssidCurrent.equals(ssidNeed))+" ,"
                    +(ssidCurrent == null ? "null" : String.valueOf(ssidCurrent.length()))+">= ? "
                    +(ssidNeed == null ? "null" : String.valueOf(ssidNeed.length())));
        }
        return ret;
    }

    private void connectWithPassword(Activity activity, ScanResult target,
                                     String security, DeviceItem item, ConnectCallback callback) {
        // If the device's network is already joined, it reports success at once without applying
        // anything.
        if(!isConnectedTo(item)) {
            if (enabled) {
                if(!connecting) { 
                    connecting = true;

                    //默认密码
                    String defaultSSIwORD = passwordStore.getPassword(target.SSID);

                    final String ssid = item.ssidName;

                    final ConnectDialog dialog = new ConnectDialog(activity,defaultSSIwORD, ssid);
                    dialog.setListener(new ConnectDialog.ConnectDialogListener() {
                        @Override
                        public void onConfirm(boolean confirm, String password) {
                            // Passwords shorter than 5 characters, such as "abcd", are rejected
                            // with a toast. The dialog stays open and connecting stays true.
                            if (password == null || password.length() == 0 ||password.length() < 5) {
                                WAApplication.instance.showToastAsync(activity, true, SkinStrings.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
                                return;
                            }

                            dialog.dismiss();
                            connecting = false;
                            boolean result = WifiConfigUtils.applyWifiConfig(activity, wifiManager, target, password, Integer.parseInt(security));
                            System.out.println(result);
                            // The password is stored only when applyWifiConfig reports success,
                            // but the delayed check is scheduled either way.
                            if(result) {
                                passwordStore.savePassword(target.SSID, password);
                            }
                            scheduleReconnectCheck(item, callback);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            connecting = false;
                            // Cancelling hides the loading dialog and reports onFailure without
                            // scheduling a check.
                            WAApplication.instance.showLoadingDialog(activity, false, null);
                            if (WifiConnector.this.callback != null)
                                WifiConnector.this.callback.onFailure(item);
                        }
                    });
                    dialog.show();
                }
            }
            else {
                // Here the stored password is applied without asking. If it succeeds, the same
                // value is stored again.
                String pwd = passwordStore.getPassword(target.SSID);
                AppLogger.debug("DIRECT-LINK", "pwd: ******    security: " + security);
                boolean result = WifiConfigUtils.applyWifiConfig(activity, wifiManager, target, pwd, Integer.parseInt(security));
                System.out.println(result);
                if(result) {
                    passwordStore.savePassword(target.SSID, pwd);
                }
                scheduleReconnectCheck(item, callback);
            }
        } else {
            WAApplication.instance.showLoadingDialog(activity, false, null);
            callback.onSuccess(item);
        }
    }

    public static interface ConnectCallback {
        void onSuccess(DeviceItem item);

        void onFailure(DeviceItem item);

        void onNotFound(DeviceItem item);
    }
}
