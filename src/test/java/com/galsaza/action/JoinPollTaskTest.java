package com.galsaza.action;

import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A speaker's join of a group is awaited by polling its status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class JoinPollTaskTest {
    // A loopback address of its own, so the stand-in's command port is free.
    private static final String ADDRESS = "127.0.0.72";
    private Speaker speaker;
    private DeviceItem slave;
    private DeviceItem master;
    private final List<String> outcome = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Bathroom", "f0e1d2c3-0000-1000-8000-00226c000072", ADDRESS, Speaker.UPNP_PORT).start();
        slave = new DeviceItem();
        slave.uuid = "uuid:" + speaker.uuid;
        slave.IP = ADDRESS;
        slave.devStatus = new DeviceProperty();
        slave.devStatus.security = "http";
        master = new DeviceItem();
        master.devStatus = new DeviceProperty();
        master.devStatus.uuid = "FF31F09E0000100080000022AA000001";
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    private DeviceConnectPoller.ConnectCallback record() {
        return new DeviceConnectPoller.ConnectCallback() {
            @Override
            public void onSuccess() {
                outcome.add("joined");
            }

            @Override
            public void onFailure(Exception e) {
                outcome.add(e.getMessage());
            }
        };
    }

    /** Runs the main looper, where the status answers arrive, until the wait has an outcome. */
    private void awaitOutcome() throws InterruptedException {
        for (int i = 0; i < 800 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theWaitEndsOnceTheSpeakerReportsTheTargetAsItsMaster() throws Exception {
        new DeviceConnectPoller().waitForJoin(slave, master, record());
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // Still standalone after the first polls.
        assertEquals(0, outcome.size());
        speaker.status.put("group", 1);
        speaker.status.put("master_uuid", master.devStatus.uuid);
        awaitOutcome();
        // Answers still on their way after the join do not report it again.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[joined]", outcome.toString());
        assertEquals(1, slave.devStatus.group);
    }

    @Test
    public void aSpeakerGroupedUnderAnotherMasterTimesOut() throws Exception {
        speaker.status.put("group", 1);
        speaker.status.put("master_uuid", "FF31F09E0000100080000022AA000002");
        // Started as if the wait had almost run out: the poll sees the other master, then time is up.
        JoinPollTask task = new JoinPollTask(null, System.currentTimeMillis() - DeviceConnectPoller.TIMEOUT + 1500,
                record(), slave, master);
        new Thread(task).start();
        awaitOutcome();
        assertEquals("[time out]", outcome.toString());
    }

    @Test
    public void aJoinAnsweredAfterTheTimeoutIsNotReported() throws Exception {
        speaker.status.put("group", 1);
        speaker.status.put("master_uuid", master.devStatus.uuid);
        // The only poll's answer is handled once time is up.
        Thread task = new Thread(new JoinPollTask(null, System.currentTimeMillis() - DeviceConnectPoller.TIMEOUT + 500,
                record(), slave, master));
        task.start();
        task.join();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[time out]", outcome.toString());
    }
}
