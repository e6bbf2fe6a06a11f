/*
 * Re-enables every saved Wi-Fi network once, after the device reports a network state other than
 * disconnected, disconnecting or scanning. A started BackgroundService registers a receiver for
 * NETWORK_STATE_CHANGED_ACTION in onCreate and unregisters it in onDestroy. The receiver calls the
 * static reenableAllAps helper, then stops the service. The wifiHandled flag, shared between the
 * receiver and the service, limits the work to one run per service instance, even if more
 * broadcasts arrive before the stop takes effect.
 */
package com.calvato.wificonfig;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.calvato.AppUtil;
import com.calvato.Logger;

import java.util.List;

public class ReenableAllApsWhenNetworkStateChanged {

    /**
     * Calls enableNetwork with disableOthers false for each configured network, so each one
     * becomes eligible again without forcing a connection to any single one. A null
     * configured-network list leaves everything untouched.
     */
    private static void reenableAllAps(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                wifiManager.enableNetwork(config.networkId, false);
            }
        }
    }


    public static class BackgroundService extends Service {
        private IntentFilter stateFilter;
        /**
         * Kept as one instance field so that the same receiver object is passed to both
         * registerReceiver and unregisterReceiver.
         */
        private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    // Only the first state that is not a disconnect or scan triggers the re-enable.
                    if (info.getDetailedState() != NetworkInfo.DetailedState.DISCONNECTED && info.getDetailedState() != NetworkInfo.DetailedState.DISCONNECTING && info.getDetailedState() != NetworkInfo.DetailedState.SCANNING && !wifiHandled) {
                        // Set before the work is done, so any broadcast that is delivered before
                        // the service is destroyed fails the check above.
                        wifiHandled = true;
                        ReenableAllApsWhenNetworkStateChanged.reenableAllAps(context);
                        // stopSelf only requests the stop. The logging below still runs in this
                        // callback, and onDestroy later unregisters the receiver.
                        BackgroundService.this.stopSelf();
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        Logger.log("-------reenableAllAps----" + (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) + "," + wifiManager.getConnectionInfo().getSSID() + " , " + wifiManager.getConnectionInfo().getIpAddress() + "," + AppUtil.describeNetwork(context));
                    }
                }
            }
        };

        private boolean wifiHandled;

        @Override
        public void onCreate() {
            super.onCreate();
            // Reset on each creation, so every newly started service instance handles exactly one
            // qualifying broadcast.
            wifiHandled = false;
            stateFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(stateReceiver, stateFilter);
            Logger.log("-------schedule BackgroundService  with ---- NETWORK_STATE_CHANGED_ACTION");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(stateReceiver);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Returning null means the service can be started but not bound.
            return null;
        }

    }
}
