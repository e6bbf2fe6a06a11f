package com.calvato.wificonfig;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The service the manifest registers re-enables every saved Wi-Fi network once the Wi-Fi link comes up. */
@RunWith(RobolectricTestRunner.class)
public class ReenableAllApsWhenNetworkStateChangedTest {

    private static int saveNetwork(WifiManager wifi, String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        return wifi.addNetwork(config);
    }

    private static void sendState(NetworkInfo.DetailedState state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state, 1, 0, true, NetworkInfo.State.UNKNOWN));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedNetworksAreReenabledOnceWhenTheLinkComesUp() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        int home = saveNetwork(wifi, "\"Home\"");
        int speaker = saveNetwork(wifi, "\"AudioCast_1A2B\"");
        ServiceController<ReenableAllApsWhenNetworkStateChanged.BackgroundService> service =
                Robolectric.buildService(ReenableAllApsWhenNetworkStateChanged.BackgroundService.class).create();

        // Scanning and disconnected states leave the networks as they are.
        sendState(NetworkInfo.DetailedState.SCANNING);
        sendState(NetworkInfo.DetailedState.DISCONNECTED);
        assertFalse(wifi.getConfiguredNetworks().toString(), Shadows.shadowOf(wifi).isNetworkEnabled(home));
        assertFalse(Shadows.shadowOf(service.get()).isStoppedBySelf());

        sendState(NetworkInfo.DetailedState.CONNECTED);
        assertTrue(Shadows.shadowOf(wifi).isNetworkEnabled(home));
        assertTrue(Shadows.shadowOf(wifi).isNetworkEnabled(speaker));
        assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }
}
