package com.galsaza.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** From the app's start: the UPnP service WAApplication binds finds the speaker stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerDiscoveryTest {
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000001", "127.0.0.1", Speaker.UPNP_PORT).start();
        // Android creates the service the Application binds and hands back its binder.
        WAApplication app = (WAApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AndroidUpnpServiceImpl.class);
        AndroidUpnpServiceImpl upnp = Robolectric.buildService(AndroidUpnpServiceImpl.class, intent).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (ServiceConnection connection : Shadows.shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, AndroidUpnpServiceImpl.class), upnp.onBind(intent));
        }
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    private static DeviceItem await(String uuid, boolean present) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            DeviceItem item = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(uuid);
            if ((item != null) == present) {
                return item;
            }
            Thread.sleep(100);
        }
        return UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(uuid);
    }

    @Test
    public void searchFindsTheSpeakerAndItDropsOffWhenItLeaves() throws Exception {
        DeviceItem found = await("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        assertEquals("Kitchen", found.Name);
        assertEquals("127.0.0.1", found.IP);
        assertNotNull(DeviceServiceManager.getInstance().getService(found.uuid));

        speaker.stop();
        assertNull(await("uuid:" + speaker.uuid, false));
        speaker.start();
    }
}
