/*
 * Checks that the background service ignores Wi-Fi broadcasts in the SCANNING and DISCONNECTED
 * states. On the first other state it enables every saved network and stops itself. Two networks
 * are added to the shadow WifiManager and start out not enabled, as the first assert shows. Each
 * broadcast is delivered by idling the main looper, so every assert sees the receiver's effect.
 */
package com.calvato.wificonfig;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReenableAllApsWhenNetworkStateChangedTest {

    /**
     * Builds a Wi-Fi NetworkInfo in the given detailed state, broadcasts it and runs the main
     * looper so the receiver has handled it before returning.
     */
    private static void sendState(Context context, NetworkInfo.DetailedState state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN));
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStateOtherThanDisconnectOrScanReenablesSavedNetworks() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        int homeId = wifiManager.addNetwork(home);
        int officeId = wifiManager.addNetwork(office);
        ShadowWifiManager shadowWifi = shadowOf(wifiManager);

        // Creating the service is enough for it to react to the broadcasts below.
        ServiceController<ReenableAllApsWhenNetworkStateChanged.BackgroundService> service =
                Robolectric.buildService(ReenableAllApsWhenNetworkStateChanged.BackgroundService.class).create();
        // Neither state changes anything: home stays disabled and the service keeps running.
        sendState(context, NetworkInfo.DetailedState.SCANNING);
        sendState(context, NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(shadowWifi.isNetworkEnabled(homeId));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // CONNECTED is the first other state: both networks are enabled and the service stops
        // itself.
        sendState(context, NetworkInfo.DetailedState.CONNECTED);
        assertTrue(shadowWifi.isNetworkEnabled(homeId));
        assertTrue(shadowWifi.isNetworkEnabled(officeId));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
