/*
 * Runs the whole rename flow. A Speaker on a loopback address is found over UPnP, and a
 * RemoteServer serves as the cloud endpoint that IotAccountService is pointed at.
 * IOTLocalPreference is given a username, an access token and the current time as access time. The
 * test opens RenameActivity for the discovered uuid, types a name and presses done. tearDown stops
 * the speaker and the server, destroys the UPnP service and stops the application's services.
 */
package com.zentalia.setup;

import android.content.Intent;
import android.widget.EditText;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerDiscoveryTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Done on the rename page: a name another device of the cloud account has is refused, another is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class RenameActivityTest {
    private Speaker speaker;
    private RemoteServer cloud;
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @Before
    public void setUp() throws Exception {
        // The cloud account's device A1B2...01 (remote.json's iotDevices).
        speaker = new Speaker("Lounge", "a1b2c3d4-e5f6-0001-0000-000000000001", "127.0.10.2", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
        cloud = new RemoteServer(0);
        IotAccountService.Companion.getInstance().configure(null, cloud.url(), null);
        IOTLocalPreference.Companion.saveUsername("ann");
        IOTLocalPreference.Companion.saveAccessToken("access-1");
        IOTLocalPreference.Companion.saveAccessTime(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        speaker.stop();
        cloud.stop();
        upnp.destroy();
        WAApplication.instance.stopAllServices();
    }

    /**
     * Types the name, presses done, then idles the looper and sleeps 20 ms up to 50 times or until
     * the page finishes. It returns in either case, so a refused name can be checked with the page
     * still open.
     */
    private static void done(RenameActivity page, String name) throws InterruptedException {
        ((EditText) page.findViewById(R.id.rename_edit)).setText(name);
        page.findViewById(R.id.rename_done).performClick();
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void aNameTakenByAnotherDeviceIsRefusedAFreeOneGiven() throws Exception {
        // Waits until discovery has listed the speaker under its "uuid:" key; the returned item is
        // what the page is opened with.
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        Intent intent = new Intent().putExtra(RenameActivity.EXTRA_UUID, found.uuid);
        RenameActivity page = Robolectric.buildActivity(RenameActivity.class, intent).setup().get();

        // "Hall mirror" is refused: the page stays open and the speaker keeps the name "Lounge".
        done(page, "Hall mirror");
        assertFalse(page.isFinishing());
        assertEquals("Lounge", speaker.status.get("DeviceName"));

        // The same page is used again; "Den" is free, so it reaches the speaker and the page
        // finishes.
        done(page, "Den");
        assertTrue(page.isFinishing());
        assertEquals("Den", speaker.status.get("DeviceName"));
        // The discovered DeviceItem itself is updated with the new name.
        assertEquals("Den", found.Name);
    }
}
