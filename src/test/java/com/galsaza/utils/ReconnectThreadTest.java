/*
 * Drives WifiConnector through Robolectric's shadowed WifiManager and ConnectivityManager. Each
 * test fakes a scan with scanShows, calls connectDevice, then fakes the phone's link with joined
 * and reads the connector's report from the results queue. The first test gets its DeviceItem from
 * UPnP discovery of a locally started Speaker, while the others build one by hand with device.
 * Reports that come later are collected by reconnectCheck, which advances the main looper's clock
 * and then waits; reports made inside connectDevice are taken with a plain poll. tearDown stops
 * the Speaker and UPnP service only when a test has created them, then stops what the application
 * started.
 */
package com.galsaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.dlg.ConnectDialog;
import com.wifi.password.PasswordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the app's start: the phone rejoins the network of the speaker stand-in it found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class ReconnectThreadTest {
    /**
     * Set only by the discovery test; tearDown checks it for null to decide whether speaker and
     * upnp need stopping.
     */
    private Speaker speaker;
    private ServiceController<AndroidUpnpServiceImpl> upnp;
    private FragmentActivity activity;
    private WifiManager wifi;
    /** What the connector reported: "success", "failure" or "notfound", with the speaker's name. */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        // The connector is built on this started activity, and the password tests read the dialog
        // it shows.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The tests expect networks the connector adds to show up in this WifiManager's configured
        // list.
        wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() {
        if (speaker != null) {
            // The speaker is stopped before the UPnP service that discovered it is destroyed.
            speaker.stop();
            upnp.destroy();
        }
        // Shuts down the logger, scan manager and services of the WAApplication instance the
        // runner created for this test.
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /**
     * Each callback becomes one queue entry of the form verb plus SSID, e.g. "success Kitchen", so
     * a test compares a single string.
     */
    private WifiConnector connector() {
        WifiConnector connector = new WifiConnector(activity);
        connector.setCallback(new WifiConnector.ConnectCallback() {
            @Override
            public void onSuccess(DeviceItem item) {
                results.add("success " + item.ssidName);
            }

            @Override
            public void onFailure(DeviceItem item) {
                results.add("failure " + item.ssidName);
            }

            @Override
            public void onNotFound(DeviceItem item) {
                results.add("notfound " + item.ssidName);
            }
        });
        return connector;
    }

    /** The networks the phone's scan shows. */
    private void scanShows(String ssid, String capabilities) {
        // A single scan entry. The tests show that capabilities "[ESS]" lead to no password and no
        // pre-shared key, while "[WPA2-PSK-CCMP][ESS]" makes the connector ask for one.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "00:22:6c:00:00:01";
        result.capabilities = capabilities;
        // Replaces the whole scan list, so only this network is visible.
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(result));
    }

    /** The phone's Wi-Fi link is up on ssid. */
    private void joined(String ssid) {
        // The SSID is set without quotes here; the success reports show the connector still
        // matches it.
        WifiInfo info = wifi.getConnectionInfo();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        // Both the activity's and the application's ConnectivityManager report Wi-Fi as connected,
        // so the check passes whichever context the connector queries.
        for (Context context : new Context[]{activity, activity.getApplicationContext()}) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        }
    }

    private static DeviceItem device(String ssid) {
        DeviceItem item = new DeviceItem();
        item.ssidName = ssid;
        return item;
    }

    /** Runs the reconnect check posted 12 s after the network was configured and waits for its report. */
    private String reconnectCheck(long seconds) throws InterruptedException {
        // idleFor runs every main-looper task due within that span of virtual time; the report may
        // arrive from another thread, so the timed poll follows.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        return results.poll(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void thePhoneJoinsTheOpenNetworkOfTheSpeakerItFound() throws Exception {
        // The speaker advertises itself over UPnP on loopback, and its first argument is expected
        // to become the found item's ssidName.
        speaker = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000021", "127.0.0.1", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        assertEquals("Kitchen", found.ssidName);

        scanShows("Kitchen", "[ESS]");
        connector().connectDevice(found);
        // For an open network the connector adds a configuration with the SSID in quotes and no
        // pre-shared key.
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        assertEquals("\"Kitchen\"", networks.get(0).SSID);
        assertNull(networks.get(0).preSharedKey);
        joined("Kitchen");
        assertEquals("success Kitchen", reconnectCheck(5));
    }

    @Test
    public void aNetworkThePhoneNeverJoinsFailsAfterTwentyChecks() throws Exception {
        scanShows("Kitchen", "[ESS]");
        connector().connectDevice(device("Kitchen"));
        // The link is up, but on a different SSID, so every check sees the wrong network.
        joined("Home");
        long start = System.nanoTime();
        assertEquals("failure Kitchen", reconnectCheck(20));
        // The failure may not arrive before 20 × 600 ms = 12 000 ms of wall-clock time measured
        // with System.nanoTime; the virtual time that idleFor adds does not count toward this.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(20 * 600));
    }

    @Test
    public void aNetworkMissingFromTheScanIsNotFoundAndOneAlreadyJoinedSucceedsAtOnce() throws Exception {
        // The scan only shows Den, so the request for Kitchen fails at once.
        scanShows("Den", "[WPA2-PSK-CCMP][ESS]");
        WifiConnector connector = connector();
        connector.connectDevice(device("Kitchen"));
        // The poll has no timeout, so the notfound report must already be queued when
        // connectDevice returns.
        assertEquals("notfound Kitchen", results.poll());

        joined("Den");
        // Den is already the joined SSID, so success is reported synchronously and no
        // configuration is added, as the empty list confirms.
        connector.connectDevice(device("Den"));
        assertEquals("success Den", results.poll());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void aSecuredNetworkAsksForAPasswordOfFiveCharactersAndKeepsIt() throws Exception {
        scanShows("Kitchen", "[WPA2-PSK-CCMP][ESS]");
        // The saved password for the SSID pre-fills the dialog's field.
        new PasswordStore(activity).savePassword("Kitchen", "old-secret");
        WifiConnector connector = connector();
        connector.connectDevice(device("Kitchen"));
        ConnectDialog dialog = (ConnectDialog) ShadowDialog.getLatestDialog();
        assertEquals("old-secret", dialog.inputField.getText().toString());

        // A second call while the dialog is open shows no other dialog.
        connector.connectDevice(device("Kitchen"));
        // Same-instance check: the latest dialog is still the first one.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // Four characters are rejected: the dialog stays open and nothing is configured.
        dialog.inputField.setText("1234");
        ((Button) dialog.findViewById(R.id.vconfirm)).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        // Seven characters are accepted: the dialog closes, the key is stored quoted in the
        // configuration, and the plain text replaces the saved password.
        dialog.inputField.setText("secret5");
        ((Button) dialog.findViewById(R.id.vconfirm)).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("\"secret5\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        assertEquals("secret5", new PasswordStore(activity).getPassword("Kitchen"));
        joined("Kitchen");
        assertEquals("success Kitchen", reconnectCheck(5));
    }

    @Test
    public void cancellingThePasswordReportsFailureAndWithoutDialogsTheStoredPasswordIsUsed() throws Exception {
        scanShows("Kitchen", "[WPA2-PSK-CCMP][ESS]");
        connector().connectDevice(device("Kitchen"));
        ConnectDialog dialog = (ConnectDialog) ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.vcancel)).performClick();
        // Cancelling closes the dialog and queues the failure before performClick returns; no
        // configuration is added.
        assertFalse(dialog.isShowing());
        assertEquals("failure Kitchen", results.poll());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        new PasswordStore(activity).savePassword("Kitchen", "stored-pwd");
        WifiConnector quiet = connector();
        // setEnabled(false) makes the connector skip the dialog and take the saved password
        // directly.
        quiet.setEnabled(false);
        quiet.connectDevice(device("Kitchen"));
        assertEquals("\"stored-pwd\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        joined("Kitchen");
        assertEquals("success Kitchen", reconnectCheck(5));
    }
}
