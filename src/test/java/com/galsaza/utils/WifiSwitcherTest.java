/*
 * Checks WifiSwitcher, which joins the phone to a speaker's network and reports the speaker once
 * it appears there. start either enables a saved configuration for the SSID or adds one built from
 * the scan. joined then fakes Android's network-state broadcast, and putting a DeviceItem with the
 * switcher's UUID into UpnpDeviceManager makes it report onDeviceOnline and set
 * WAApplication.instance.lastDevice. When the link comes up on another network, the switcher tries
 * again and adds the scanned network if no saved one remains. Reports pass through a blocking
 * queue, so waits for work on other threads end with timed polls.
 */
package com.galsaza.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.UpnpDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The phone is switched to the speaker's network and waits for the speaker to come online there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class WifiSwitcherTest {
    /**
     * The switcher watches for a device with exactly this uuid.
     */
    private static final String UUID = "uuid:f0e1d2c3-0000-1000-8000-00226c000047";
    private Context context;
    private WifiManager wifi;
    /**
     * Receives the DeviceItem from onDeviceOnline or the string "failure".
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        // UpnpDeviceManager is a singleton and lastDevice lives on the application, so both are
        // reset for the next test.
        UpnpDeviceManager.getInstance().clear();
        WAApplication.instance.lastDevice = null;
        WAApplication.instance.stopAllServices();
    }

    private WifiSwitcher switcher(String ssid) {
        // Every switcher in these tests uses the same UUID and the password "secret99".
        return new WifiSwitcher(context, UUID, ssid, "secret99", new WifiSwitcher.WifiSwitchCallback() {
            @Override
            public void onDeviceOnline(DeviceItem deviceItem) {
                results.add(deviceItem);
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
    }

    /** The phone's link comes up on ssid, as Android tells it. */
    private void joined(String ssid) {
        WifiInfo info = wifi.getConnectionInfo();
        // Android reports SSIDs in quotes, so this helper adds them.
        Shadows.shadowOf(info).setSSID("\"" + ssid + "\"");
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        // The switcher learns of the link from this broadcast, and idle delivers it on the main
        // looper before the test continues.
        context.sendBroadcast(intent);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSpeakersScannedNetworkIsAddedAndTheSpeakerFoundOnItIsReported() throws Exception {
        ScanResult result = new ScanResult();
        result.SSID = "SoundBar_7A1C";
        result.BSSID = "00:22:6c:00:00:47";
        // WPA2 capabilities make the added configuration carry the password as a quoted pre-shared
        // key.
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(result));

        switcher("SoundBar_7A1C").start();
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"SoundBar_7A1C\"", added.SSID);
        assertEquals("\"secret99\"", added.preSharedKey);
        // The added network is the one the switcher enabled.
        assertEquals(added.networkId, (int) Shadows.shadowOf(wifi).getLastEnabledNetwork().first);

        joined("SoundBar_7A1C");
        DeviceItem speaker = new DeviceItem();
        speaker.uuid = UUID;
        speaker.IP = "127.0.0.147";
        // A device with the switcher's uuid and pendSlave "master"; the test expects this very
        // instance back.
        speaker.pendSlave = "master";
        UpnpDeviceManager.getInstance().putDevice(speaker);
        // Waits up to 10 s, since the report arrives after the device is put.
        Object reported = results.poll(10, TimeUnit.SECONDS);
        assertSame(speaker, reported);
        assertSame(speaker, WAApplication.instance.lastDevice);
    }

    @Test
    public void aSavedNetworkIsJoinedAndAnotherLinkMakesItTryAgain() throws Exception {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"SoundBar_7A1C\"";
        // A configuration saved beforehand under the quoted SSID.
        int id = wifi.addNetwork(saved);

        switcher("SoundBar_7A1C").start();
        assertEquals(id, (int) Shadows.shadowOf(wifi).getLastEnabledNetwork().first);
        // The saved network is enabled and nothing new is added.
        assertEquals(1, wifi.getConfiguredNetworks().size());

        // Up on the home network instead, the saved one gone: the next check adds the scanned one.
        wifi.removeNetwork(id);
        // The scan now shows the SSID as open, with "[ESS]" only.
        ScanResult open = new ScanResult();
        open.SSID = "SoundBar_7A1C";
        open.capabilities = "[ESS]";
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(open));
        joined("Home");
        // Polls up to 100 × 50 ms = 5 s for the switcher's retry to add a configuration.
        for (int i = 0; i < 100 && wifi.getConfiguredNetworks().isEmpty(); i++) {
            Thread.sleep(50);
        }
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"SoundBar_7A1C\"", added.SSID);
        // An open network is added with key management NONE.
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // No report yet, since the link is on Home and no device is known.
        assertNull(results.poll());

        joined("SoundBar_7A1C");
        DeviceItem speaker = new DeviceItem();
        speaker.uuid = UUID;
        speaker.pendSlave = "master";
        UpnpDeviceManager.getInstance().putDevice(speaker);
        assertSame(speaker, results.poll(10, TimeUnit.SECONDS));
    }
}
