/*
 * Runs StandalonePollTask against a Speaker on its own loopback address and records what the task
 * reports through its callback. In the leave-the-group test the task runs on a separate thread
 * while the test idles the main looper, where the status answers arrive, and flips the speaker's
 * group status partway through. That test also checks that UpnpDeviceManager ends up holding the
 * device's fresh status. The timeout test gives the task a start time just past
 * DeviceConnectPoller.TIMEOUT and runs it on the test thread.
 */
package com.galsaza.action;

import android.os.Looper;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Speaker;

import static org.junit.Assert.assertEquals;

/** Waiting for a speaker to leave its group: its status is polled until it plays on its own. */
@RunWith(RobolectricTestRunner.class)
public class StandalonePollTaskTest {
    private Speaker speaker;
    private DeviceItem device;
    /**
     * Keeps every report in order, so a duplicate report would show up as a second entry.
     */
    private final List<String> heard = new ArrayList<>();
    private final DeviceConnectPoller.ConnectCallback callback = new DeviceConnectPoller.ConnectCallback() {
        @Override
        public void onSuccess() {
            heard.add("standalone");
        }

        @Override
        public void onFailure(Exception e) {
            heard.add(e.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Porch", "f0e1d2c3-0000-1000-8000-00226c000049", "127.0.0.149", Speaker.UPNP_PORT).start();
        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.pendSlave = "master";
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
    }

    @After
    public void tearDown() {
        speaker.stop();
        // The device manager is a singleton, so a device registered by one test would otherwise
        // still be there in the next.
        UpnpDeviceManager.getInstance().clear();
    }

    @Test
    public void aSpeakerThatLeavesItsGroupIsReportedOnceWithItsFreshStatus() throws Exception {
        speaker.status.put("group", 1);
        // Registered so the last assertion can read the device's updated status back through the
        // manager.
        UpnpDeviceManager.getInstance().putDevice(device);
        // The start time is now, so the task has the full TIMEOUT before it gives up.
        StandalonePollTask task = new StandalonePollTask(null, System.currentTimeMillis(), callback, device);
        Thread poller = new Thread(task);
        poller.start();
        // Still grouped for the first polls; the status answers come on the main thread.
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, heard.size());
        speaker.status.put("group", 0);
        speaker.status.put("DeviceName", "Porch alone");
        // Waits until the poller thread ends, for at most 100 rounds of 50 ms, idling the looper
        // each round so the answers are handled.
        for (int i = 0; i < 100 && poller.isAlive(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs any answer posted after the thread ended, so a late second report
        // would still be caught.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("standalone"), heard);
        assertEquals("Porch alone", UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(device.uuid).devStatus.DeviceName);
    }

    @Test
    public void waitingPastTheTimeoutFails() {
        // The start time lies one millisecond beyond TIMEOUT, and the outcome has been recorded by
        // the time run returns on this thread.
        new StandalonePollTask(null, System.currentTimeMillis() - DeviceConnectPoller.TIMEOUT - 1, callback, device).run();
        assertEquals(Arrays.asList("time out"), heard);
    }
}
