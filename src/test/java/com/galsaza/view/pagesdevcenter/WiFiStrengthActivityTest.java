/*
 * Tests the Wi-Fi strength page. setUp sets lastDevice to a DeviceItem whose devStatus has an rssi
 * of -70 and the network name Office, hex-encoded with ByteCodec. The page first shows these
 * values, then replaces them with what it polls from the speaker. controller is kept in a field so
 * tearDown can pause, stop and destroy the page before stopping the speaker.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.ByteCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import standin.Speaker;

import static org.junit.Assert.assertEquals;

/** The Wi-Fi strength page (in the manifest) shows the speaker's signal and network, polled from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class WiFiStrengthActivityTest {
    private Speaker speaker;
    private DeviceItem device;
    private ActivityController<WiFiStrengthActivity> controller;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Loft", "f0e1d2c3-0000-1000-8000-00226c000048", "127.0.0.148", Speaker.UPNP_PORT).start();
        device = new DeviceItem();
        device.IP = speaker.address;
        // The page shows this status at once, before any answer from the speaker.
        device.devStatus = status("-70", "Office");
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        speaker.stop();
        WAApplication.instance.lastDevice = null;
        WAApplication.instance.stopAllServices();
    }

    private static String hex(String text) {
        // The network name is hex-encoded from its UTF-8 bytes, in the same form as the essid
        // field holds it.
        return ByteCodec.encode(text.getBytes(StandardCharsets.UTF_8));
    }

    private static DeviceProperty status(String rssi, String network) {
        DeviceProperty property = new DeviceProperty();
        property.security = "http";
        property.rssi = rssi;
        property.essid = hex(network);
        return property;
    }

    private String shown(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private int strength() {
        return ((ProgressBar) controller.get().findViewById(R.id.pb_strength)).getProgress();
    }

    @Test
    public void theKnownStrengthIsShownThenTheSpeakersPolledOne() throws Exception {
        // The stand-in reports its network and a signal of -50 dBm from its start.
        controller = Robolectric.buildActivity(WiFiStrengthActivity.class).setup();
        // -70 dBm shows as 25, and the speaker's -50 shows as 75 below; both fit a scale that runs
        // from 0 at -80 to 100 at -40.
        assertEquals(25, strength());
        assertEquals("Wi-Fi network:Office", shown(R.id.vtxt));
        assertEquals("Wi-Fi Strength", shown(R.id.vtitle));

        // Up to 160 rounds of 50 ms, about 8 s, waiting for the polled value to replace 25.
        for (int i = 0; i < 160 && strength() == 25; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(75, strength());
        assertEquals("Strength:75%", shown(R.id.vtxt1));
        assertEquals("Wi-Fi network:" + Speaker.NETWORK, shown(R.id.vtxt));
    }

    @Test
    public void strengthIsFullFromMinus40NoneFromMinus80AndUnreadableIsNone() {
        controller = Robolectric.buildActivity(WiFiStrengthActivity.class).setup();
        int[] expected = {100, 0, 0, 35};
        String[] rssi = {"-30", "-80", "weak", "35"};
        for (int i = 0; i < rssi.length; i++) {
            // The page is stopped, its status is swapped, and it is brought back; the test expects
            // the page to read the new status on resume. The results: -30 gives 100, -80 gives 0,
            // the unreadable "weak" gives 0, and "35" gives 35.
            controller.pause().stop();
            device.devStatus = status(rssi[i], "Office");
            controller.restart().resume();
            // The rssi is the failure message, so a failing case names itself.
            assertEquals(rssi[i], expected[i], strength());
        }
    }
}
