/*
 * Robolectric test of adding a speaker through LinkDeviceAddActivity. setUp grants the Bluetooth
 * permissions, reports a connected Wi-Fi named "HomeNet" and an enabled adapter with one bonded
 * device "Porch", starts a Speaker of that name on a loopback address, connects the UPnP service
 * and signals a network change. The test then walks the pages in order: Bluetooth search with its
 * popup, password input (a short password is refused), connecting, and a poll until the status
 * text reports the connection. Finally the next button starts RenameActivity for the uuid found on
 * the network. tearDown stops the speaker only once it was given the network, then stops UPnP, the
 * scanner and the app's services.
 */
package com.galsaza.view.pagesmsccontent.easylink;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.BleLinkManager;
import com.galsaza.utils.ByteCodec;
import com.galsaza.utils.scan.DeviceScanner;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Connecting;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3InputPWD;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE;
import com.zentalia.setup.RenameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a speaker from the setup page: offered over Bluetooth, given the network, found on it. */
@RunWith(RobolectricTestRunner.class)
public class BleSetupTest {
    private Speaker speaker;
    /**
     * Kept so tearDown can destroy the UPnP service started by connectUpnpService.
     */
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without these grants the app's permission checks for Bluetooth scanning and connecting
        // would fail.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as the connected active network, which the setup flow needs before it
        // offers the phone's network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The password page shows this SSID, as asserted after the connect tap.
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The bonded device's name "Porch" matches the Speaker started below, so the device
        // offered over Bluetooth and the one later found on the network are the same speaker.
        BluetoothDevice bonded = adapter.getRemoteDevice("00:22:6C:10:00:01");
        shadowOf(bonded).setName("Porch");
        // The bonded set holds only this device, so the search page has a single speaker to offer.
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        speaker = new Speaker("Porch", "f0e1d2c3-0000-1000-8000-00226c001001", "127.0.10.1", Speaker.UPNP_PORT).awaitSetup();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
        // The phone on its Wi-Fi: the app searches the network every few seconds.
        WAApplication.instance.onNetworkChanged();
    }

    @After
    public void tearDown() {
        // It runs once it was given the network.
        if (speaker.status.containsKey("essid")) {
            speaker.stop();
        }
        upnp.destroy();
        DeviceScanner.INSTANCE.stop();
        WAApplication.instance.stopAllServices();
    }

    private static Fragment page(LinkDeviceAddActivity activity) {
        // Takes the first attached fragment as the current setup page; the test relies on each
        // page replacing the previous one.
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void confirm(LinkDeviceAddActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.link_password)).setText(password);
        activity.findViewById(R.id.link_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBondedSpeakerIsGivenThePhonesNetworkAndFoundOnIt() throws Exception {
        Intent intent = new Intent().putExtra("LinkLoader", "home oncreated");
        LinkDeviceAddActivity activity = Robolectric.buildActivity(LinkDeviceAddActivity.class, intent).setup().get();
        // Advances virtual time by 200 ms so the delayed dialog and first page can appear.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(BleLinkManager.INSTANCE.isDialogShowing());
        assertTrue(page(activity) instanceof FragBLELink3SearchBLE);

        // The Bluetooth dialog is a popup window, so its connect button is reached through the
        // latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_connect).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof FragBLELink3InputPWD);
        assertEquals("HomeNet", ((TextView) activity.findViewById(R.id.link_ssid)).getText().toString());

        // Too short: the page stays.
        confirm(activity, "abc");
        assertTrue(page(activity) instanceof FragBLELink3InputPWD);

        // "secret123" has nine characters and passes the check that refused the three-character
        // "abc".
        confirm(activity, "secret123");
        assertTrue(page(activity) instanceof FragBLELink3Connecting);
        TextView state = activity.findViewById(R.id.link_state);
        // Up to 300 rounds of 100 ms virtual and 100 ms real time, so the wait lasts about 30 s at
        // most before the assert below fails.
        for (int i = 0; i < 300 && !state.getText().toString().startsWith("Porch is connected"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals("Porch is connected to HomeNet.", state.getText().toString());
        // The speaker stores the SSID as ByteCodec's encoding of its UTF-8 bytes, so the expected
        // value is encoded the same way rather than compared as plain text.
        assertEquals(ByteCodec.encode("HomeNet".getBytes(StandardCharsets.UTF_8)), speaker.status.get("essid"));

        activity.findViewById(R.id.link_next).performClick();
        // getNextStartedActivity returns the intent of the activity the next button started.
        Intent rename = shadowOf(activity).getNextStartedActivity();
        assertEquals(RenameActivity.class.getName(), rename.getComponent().getClassName());
        // The uuid handed to RenameActivity resolves in UpnpDeviceManager to a device named
        // "Porch", which shows the speaker was found on the network.
        assertEquals("Porch", UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(rename.getStringExtra(RenameActivity.EXTRA_UUID)).Name);
        assertTrue(activity.isFinishing());
    }
}
