/*
 * Feeds CloudDeviceNameChecker cloud device-list replies directly through onSuccess while a
 * Speaker answers at the device's IP. A name held only by the same deviceUid is sent to the
 * speaker, written to devStatus.DeviceName and the RenameActivity finishes. A name held by another
 * uid, a reply whose code is not 0, or a body that is not JSON sends the speaker no command and
 * leaves the page open.
 */
package com.zentalia.setup;

import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.callback.HttpResponse2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Renaming a speaker of the cloud account: refused when another of its devices has the name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class CloudDeviceNameCheckerTest {
    private Speaker speaker;
    private DeviceItem device;
    private RenameActivity page;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Garage", "f0e1d2c3-0000-1000-8000-00226c000050", "127.0.0.150", Speaker.UPNP_PORT).start();
        device = new DeviceItem();
        device.IP = speaker.address;
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        page = Robolectric.buildActivity(RenameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        speaker.stop();
        WAApplication.instance.stopAllServices();
    }

    private static HttpResponse2 reply(String body) {
        HttpResponse2 response = new HttpResponse2();
        response.body = body;
        return response;
    }

    /**
     * A successful list (code 0) with two devices: dev-50 named "Workshop" and dev-51 named
     * "Kitchen".
     */
    private static final String LIST = "{\"code\":0,\"result\":["
            + "{\"deviceUid\":\"dev-50\",\"deviceName\":\"Workshop\"},"
            + "{\"deviceUid\":\"dev-51\",\"deviceName\":\"Kitchen\"}]}";

    @Test
    public void aNameNoOtherDeviceHasIsGivenToTheSpeaker() throws Exception {
        // Its own name is no conflict.
        new CloudDeviceNameChecker(page, "dev-50", "Workshop", device).onSuccess(reply(LIST));
        // Polls up to 100 times, idling the looper and sleeping 20 ms each time, until the page
        // finishes after the rename reaches the speaker.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Workshop", speaker.status.get("DeviceName"));
        assertEquals("Workshop", device.devStatus.DeviceName);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNameAnotherDeviceHasOrAFailedListRenamesNothing() throws Exception {
        new CloudDeviceNameChecker(page, "dev-50", "Kitchen", device).onSuccess(reply(LIST));
        // Here the code is the string "401" rather than 0, and the result list is empty.
        new CloudDeviceNameChecker(page, "dev-50", "Shed", device).onSuccess(reply("{\"code\":\"401\",\"result\":[]}"));
        new CloudDeviceNameChecker(page, "dev-50", "Shed", device).onSuccess(reply("not json"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The pause gives any stray rename request time to reach the speaker before the test
        // checks that it recorded no command.
        Thread.sleep(100);
        assertTrue(speaker.commands.isEmpty());
        assertFalse(page.isFinishing());
    }
}
