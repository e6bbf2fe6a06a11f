/*
 * Tests DeviceScanner, a singleton that installs a ScanListener on BleLinkManager and queues the
 * Bluetooth devices it finds. It does this only when the scan switch is on, Bluetooth scan
 * permission is granted and Wi-Fi is connected. setUp fakes all three in Robolectric and adds an
 * enabled adapter with one bonded device. DeviceScanner, BleLinkManager and FeatureFlags keep
 * state across tests, so tearDown stops the scanner, restores the flag and stops what the
 * application started.
 */
package com.galsaza.utils.scan;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BleLinkManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE;

import config.FeatureFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceScannerTest {
    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Counts the onDialogShown calls on the listener passed to start. The queue test expects it to
     * stay at zero while no search page is open.
     */
    private int shown;
    private final BleLinkManager.Listener listener = new BleLinkManager.Listener() {
        @Override
        public void onDialogShown() {
            shown++;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both runtime permissions are granted up front. The permission test denies only
        // BLUETOOTH_SCAN and then grants it back.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is active by default; one test sets it to null to take Wi-Fi
        // away.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice speaker = adapter.getRemoteDevice("00:11:22:33:44:55");
        // This one bonded device is what the tests expect the scan to find and queue.
        shadowOf(adapter).setBondedDevices(Collections.singleton(speaker));
    }

    @After
    public void tearDown() {
        DeviceScanner.INSTANCE.stop();
        // Reset here too, so a test that fails while the flag is off does not leave it off for the
        // tests that follow.
        FeatureFlags.lanScanEnabled = true;
        // What the Application's start left running would reach the tests that follow in this JVM.
        WAApplication wa = (WAApplication) app;
        wa.stopAllServices();
        ScanManager.getInstance().stop();
        AppLogger.stop(wa);
        // logDir is static, so without this a later test would still see the value set during this
        // one.
        AppLogger.logDir = null;
    }

    @Test
    public void theSetupsSearchPageFindsASpeakerAndShowsItOverThePage() {
        // The setup's search page starts the scan; its listener switches to the found page.
        LinkDeviceAddActivity activity = Robolectric.buildActivity(LinkDeviceAddActivity.class).setup().get();
        // Advancing the main looper 200 ms lets the scan's posted work run and the found device
        // reach the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(BleLinkManager.INSTANCE.isDialogShowing());
        // The setup activity's first fragment is the BLE search page.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragBLELink3SearchBLE);
        // The shown device has left the queue.
        assertTrue(BleLinkManager.INSTANCE.getDeviceQueue().isEmpty());
    }

    @Test
    public void startDoesNothingWithoutScanSwitchPermissionOrWifi() {
        FeatureFlags.lanScanEnabled = false;
        DeviceScanner.INSTANCE.start(true, listener);
        // A null listener on BleLinkManager shows that start returned before installing its
        // ScanListener.
        assertNull(BleLinkManager.INSTANCE.getListener());
        FeatureFlags.lanScanEnabled = true;

        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        DeviceScanner.INSTANCE.start(true, listener);
        assertNull(BleLinkManager.INSTANCE.getListener());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceScanner.INSTANCE.start(true, listener);
        assertNull(BleLinkManager.INSTANCE.getListener());
    }

    @Test
    public void bluetoothOffQueuesNothingButKeepsTheListenerUntilStop() {
        // With the adapter off, start still installs the listener but queues no device; only stop
        // removes the listener.
        shadowOf(adapter).setEnabled(false);
        DeviceScanner.INSTANCE.start(false, listener);
        assertTrue(BleLinkManager.INSTANCE.getListener() instanceof ScanListener);
        assertTrue(BleLinkManager.INSTANCE.getDeviceQueue().isEmpty());

        DeviceScanner.INSTANCE.stop();
        assertNull(BleLinkManager.INSTANCE.getListener());
    }

    @Test
    public void aFoundSpeakerWaitsInTheQueueWhenNoSearchPageIsShown() {
        DeviceScanner.INSTANCE.start(false, listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(1, BleLinkManager.INSTANCE.getDeviceQueue().size());
        // The queued entry wraps the bonded device from setUp.
        assertSame(adapter.getRemoteDevice("00:11:22:33:44:55").getAddress(),
                BleLinkManager.INSTANCE.getDeviceQueue().getFirst().getBluetoothDevice().getAddress());
        // No search page is shown, so the listener passed to start is never told that a dialog
        // appeared.
        assertEquals(0, shown);
    }
}
