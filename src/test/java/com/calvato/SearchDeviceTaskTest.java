/*
 * Runs SearchDeviceTask against a local Speaker on the loopback address, since the ssdp.group
 * property sends the M-SEARCH there. The first test has the speaker report the router BSSID as its
 * MAC. It expects onSuccess with type 1 and the ssid, a wiimudevice search request, and no
 * observers left on SoftApManager. The second sets the abort flag before a found event. It expects
 * no callback, a task no longer searching, and again no observers left.
 */
package com.calvato;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchDeviceTaskTest {
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        // The M-SEARCH goes to this machine instead of the SSDP group.
        System.setProperty("ssdp.group", "127.0.0.1");
        speaker = new Speaker("Home", "f0e1d2c3-0000-1000-8000-00226c000005", "127.0.0.1", Speaker.UPNP_PORT).start();
    }

    @After
    public void tearDown() {
        // Frees the speaker's port for the next test.
        speaker.stop();
    }

    private WifiConfig wifi() {
        WifiConfig wifi = new WifiConfig();
        wifi.ssid = "Home";
        // Lower case here, while the speaker answers in upper case, so the match ignores case.
        wifi.bssid = "00:22:6c:11:22:33";
        return wifi;
    }

    @Test
    public void deviceAnsweringWithTheRouterMacIsReportedFound() throws Exception {
        // The speaker in soft-AP mode answers with its MAC, the BSSID of its network.
        speaker.status.put("mac", "00:22:6C:11:22:33");
        final CountDownLatch found = new CountDownLatch(1);
        final String[] result = new String[1];
        // The flag starts false, so the task is not aborted.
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
        // Either callback counts down, so a failure also ends the wait, and then shows up as
        // "failed" in the next assert.
        assertTrue(found.await(10, TimeUnit.SECONDS));
        assertEquals("1 Home", result[0]);
        String request = speaker.searches.get(0);
        assertTrue(request.startsWith("M-SEARCH * HTTP/1.1\r\n"));
        assertTrue(request.contains("St: ssdp:wiimudevice"));
        // Finishing the search also removes the task's observer.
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
        // Setting abort before the found event makes the task ignore it entirely.
        abort.set(true);
        SoftApManager.getInstance().notifyDeviceFound();
        assertFalse(called[0]);
        assertFalse(task.searching);
        assertEquals(0, SoftApManager.getInstance().countObservers());
    }
}
