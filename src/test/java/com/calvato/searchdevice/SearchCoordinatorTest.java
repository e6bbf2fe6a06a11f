/*
 * Drives SearchCoordinator's reply handling. Each handler runs as a task on the coordinator's
 * executor and, on a match, notifies SoftApManager observers. The observer here records the last
 * device info, counts notifications and releases a latch on the first one. drain waits on the
 * executor's completed task count, so a test can assert after its handlers finish while the
 * searcher keeps running. The tests cover three paths: a real UDP reply through a worker's
 * receiver, the BSSID check, and the EASYLINK, LOCATION and MES checks.
 */
package com.calvato.searchdevice;

import com.calvato.DeviceRegistry;
import com.calvato.SoftApManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchCoordinatorTest {
    private final AtomicInteger found = new AtomicInteger();
    private Object deviceInfo;
    /**
     * Count one: only the first notification is awaited.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            deviceInfo = arg;
            found.incrementAndGet();
            latch.countDown();
        }
    };
    private SearchCoordinator coordinator;

    @Before
    public void setUp() {
        // Points SSDP traffic at the loopback address, where the test sends its replies.
        System.setProperty("ssdp.group", "127.0.0.1");
        coordinator = new SearchCoordinator(RuntimeEnvironment.getApplication(), "00:22:6c:11:22:33");
        SoftApManager.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        SoftApManager.getInstance().deleteObserver(observer);
        // The coordinator's first worker started a searcher, which must be stopped so the next
        // test can bind again.
        coordinator.workers.get(0).ssdpSearcher.stop();
    }

    private static DatagramPacket packet(String text) {
        byte[] data = text.getBytes();
        return new DatagramPacket(data, data.length);
    }

    /** Waits until the given number of reply handlers ran; the searcher itself stays running. */
    private void drain(int handlers) throws InterruptedException {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) coordinator.getExecutor();
        // Polls every 10 ms, at most 500 times (about 5 s).
        for (int i = 0; i < 500 && executor.getCompletedTaskCount() < handlers; i++) {
            Thread.sleep(10);
        }
        // Exact equality, so an extra handler task also fails the test.
        assertEquals(handlers, executor.getCompletedTaskCount());
    }

    @Test
    public void receiverHandsEasyLinkRepliesToTheCoordinator() throws Exception {
        SearchWorker worker = new SearchWorker(RuntimeEnvironment.getApplication(), coordinator, false, null);
        worker.startSearch(InetAddress.getByName("127.0.0.1"));
        // The receiver binds to the address given to startSearch.
        assertEquals("127.0.0.1", worker.receiver.socket.getLocalAddress().getHostAddress());
        // A reply with EASYLINK 1, a valid LOCATION and an MES name, all that handleResponse
        // requires.
        byte[] reply = ("HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:49152/description.xml\r\n"
                + "EASYLINK: 1\r\nMES: Speaker\r\n\r\n").getBytes();
        DatagramSocket device = new DatagramSocket();
        device.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), worker.receiver.socket.getLocalPort()));
        device.close();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("Speaker", ((Map<?, ?>) deviceInfo).get("MES"));
        assertEquals("127.0.0.1", DeviceRegistry.ip);
        // Stops the receiver loop and frees its socket, since drain is not used here.
        worker.receiver.running = false;
        worker.receiver.socket.close();
    }

    @Test
    public void onlyAnOkReplyWithTheRouterMacMatches() throws Exception {
        // A match needs status 200 and a MAC equal to the BSSID regardless of case. A wrong MAC or
        // a 404 gives false.
        assertTrue(coordinator.handleResponseForBssid(packet("HTTP/1.1 200 OK\r\nMAC: 00:22:6C:11:22:33\r\n\r\n"), "00:22:6c:11:22:33"));
        assertFalse(coordinator.handleResponseForBssid(packet("HTTP/1.1 200 OK\r\nMAC: 00:22:6C:99:99:99\r\n\r\n"), "00:22:6c:11:22:33"));
        assertFalse(coordinator.handleResponseForBssid(packet("HTTP/1.1 404 Not Found\r\nMAC: 00:22:6C:11:22:33\r\n\r\n"), "00:22:6c:11:22:33"));
        // Each of the three calls ran one handler, and only the first notified.
        drain(3);
        assertEquals(1, found.get());
    }

    @Test
    public void replyNeedsEasyLinkOneLocationAndName() throws Exception {
        // Each reply lacks one requirement: EASYLINK is 0, there is no MES, or LOCATION is not a
        // URL.
        coordinator.handleResponse(packet("HTTP/1.1 200 OK\r\nLOCATION: http://10.0.0.2/d.xml\r\nEASYLINK: 0\r\nMES: Speaker\r\n\r\n"));
        coordinator.handleResponse(packet("HTTP/1.1 200 OK\r\nLOCATION: http://10.0.0.2/d.xml\r\nEASYLINK: 1\r\n\r\n"));
        coordinator.handleResponse(packet("HTTP/1.1 200 OK\r\nLOCATION: not a url\r\nEASYLINK: 1\r\nMES: Speaker\r\n\r\n"));
        drain(3);
        assertEquals(0, found.get());
    }
}
