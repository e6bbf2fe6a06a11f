package com.calvato;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchDeviceTaskTest {
    private DatagramSocket device;

    @Before
    public void setUp() throws Exception {
        // The M-SEARCH goes to this machine instead of the SSDP group.
        System.setProperty("ssdp.group", "127.0.0.1");
        device = new DatagramSocket(new InetSocketAddress("127.0.0.1", 1900));
        device.setSoTimeout(10000);
    }

    @After
    public void tearDown() {
        device.close();
    }

    private WifiConfig wifi() {
        WifiConfig wifi = new WifiConfig();
        wifi.ssid = "Home";
        wifi.bssid = "00:22:6c:11:22:33";
        return wifi;
    }

    @Test
    public void deviceAnsweringWithTheRouterMacIsReportedFound() throws Exception {
        final String[] request = new String[1];
        Thread speaker = new Thread(() -> {
            try {
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                device.receive(packet);
                request[0] = new String(packet.getData(), 0, packet.getLength());
                byte[] reply = "HTTP/1.1 200 OK\r\nST: ssdp:wiimudevice\r\nMAC: 00:22:6C:11:22:33\r\n\r\n".getBytes();
                device.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        speaker.start();
        final CountDownLatch found = new CountDownLatch(1);
        final String[] result = new String[1];
        SearchDeviceTask task = new SearchDeviceTask(new AtomicBoolean(false), wifi(), RuntimeEnvironment.getApplication());
        task.setListener(new SoftApConnectListener() {
            @Override
            public void onSuccess(int type, String ssid) {
                result[0] = type + " " + ssid;
                found.countDown();
            }

            @Override
            public void onFailed(String reason) {
                result[0] = "failed";
                found.countDown();
            }
        });
        task.startSearch();
        assertTrue(found.await(10, TimeUnit.SECONDS));
        assertEquals("1 Home", result[0]);
        speaker.join(1000);
        assertTrue(request[0].startsWith("M-SEARCH * HTTP/1.1\r\n"));
        assertTrue(request[0].contains("St: ssdp:wiimudevice"));
        assertEquals(0, SoftApManager.getInstance().countObservers());
    }

    @Test
    public void abortedTaskReportsNothing() {
        AtomicBoolean abort = new AtomicBoolean(false);
        SearchDeviceTask task = new SearchDeviceTask(abort, wifi(), RuntimeEnvironment.getApplication());
        final boolean[] called = new boolean[1];
        task.setListener(new SoftApConnectListener() {
            @Override
            public void onSuccess(int type, String ssid) {
                called[0] = true;
            }

            @Override
            public void onFailed(String reason) {
                called[0] = true;
            }
        });
        abort.set(true);
        SoftApManager.getInstance().notifyDeviceFound();
        assertFalse(called[0]);
        assertFalse(task.searching);
        assertEquals(0, SoftApManager.getInstance().countObservers());
    }
}
