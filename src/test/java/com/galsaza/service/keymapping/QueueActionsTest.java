/*
 * Runs QueueActions' create, browse and play calls against a Speaker server on loopback and checks
 * each result and SuccessRateRecorder's success count for 127.0.0.1. The recorder is a single
 * shared instance, so each test reads the count first and compares the change rather than an
 * absolute value. Each call reports once through a latch-backed callback that is awaited for up to
 * 5 s.
 */
package com.galsaza.service.keymapping;

import com.galsaza.action.statistics.SuccessRateRecorder;
import com.galsaza.service.upnp.ActionCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The queue actions against the speaker stand-in: one result per call, each attempt counted. */
@RunWith(RobolectricTestRunner.class)
public class QueueActionsTest {
    private Speaker speaker;
    private Device device;

    /**
     * Binds port 0 to get a port the OS considers free, then closes the socket and returns that
     * port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Holds one call's outcome; the first callback counts the latch down and ends the wait.
     */
    private static class Result implements ActionCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Map<String, String> output;
        Exception error;

        @Override
        public void onSuccess(Map<String, String> result) {
            output = result;
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Freshly picked ports are used here rather than Speaker.UPNP_PORT.
        speaker = new Speaker("Study", "f0e1d2c3-0000-1000-8000-00226c000007", "127.0.0.1", freePort(), freePort()).start();
        // location() gives the speaker's description URL; the device is built with only the play
        // queue service.
        device = new Device(new URL(speaker.location()),
                new Service("urn:schemas-wiimu-com:service:PlayQueue:1", "/upnp/control/PlayQueue1"));
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    @Test
    public void queueCreatedOnTheSpeakerIsBrowsedBackAndPlayed() throws Exception {
        int counted = SuccessRateRecorder.INSTANCE.successCount("127.0.0.1");
        String queue = "<PlayList><ListName>Road Trip</ListName><Tracks/></PlayList>";
        Result created = new Result();
        QueueActions.createQueue(queue, device, created);
        assertNull(created.await().error);
        Result browsed = new Result();
        // Browsing by the list name must return exactly the XML that was created.
        QueueActions.browseQueue(device, "Road Trip", browsed);
        assertEquals(queue, browsed.await().output.get("QueueContext"));
        Result played = new Result();
        // Playing from index 2 must leave the speaker's plicurr at "2".
        QueueActions.playQueueWithIndex("Road Trip", 2, device, played);
        assertNull(played.await().error);
        assertEquals("2", speaker.player.get("plicurr"));
        // Three successful actions add exactly three successes.
        assertEquals(counted + 3, SuccessRateRecorder.INSTANCE.successCount("127.0.0.1"));
    }

    @Test
    public void missingServiceAndRefusedActionEachFailOnceWithoutASuccessCounted() throws Exception {
        int counted = SuccessRateRecorder.INSTANCE.successCount("127.0.0.1");
        Result noService = new Result();
        // A device with no services fails with only "BrowseQueue Error", before any request is
        // sent.
        QueueActions.browseQueue(new Device(new URL(speaker.location())), "Road Trip", noService);
        assertEquals("BrowseQueue Error", noService.await().error.getMessage());

        Result refused = new Result();
        QueueActions.browseQueue(device, "No Such Queue", refused);
        // The speaker refuses an unknown queue name with HTTP 500, which begins the failure
        // message.
        assertTrue(refused.await().error.getMessage(), refused.error.getMessage().startsWith("BrowseQueue failed: 500"));
        // Neither failure adds a success.
        assertEquals(counted, SuccessRateRecorder.INSTANCE.successCount("127.0.0.1"));
    }
}
