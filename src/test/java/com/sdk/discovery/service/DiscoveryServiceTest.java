/*
 * Runs a real mDNS round trip on the loopback address. A JmDNS instance registers a speaker
 * service with TXT records, and DiscoveryService is given that address and asked to search for the
 * speaker's uuid. Latches turn the asynchronous listener callbacks into waits of up to ten seconds
 * each. After that the found device's service name, udn, bind port and address are checked.
 */
package com.sdk.discovery.service;

import com.sdk.discovery.model.OnlineDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryServiceTest {

    @Test
    public void findsASpeakerThatAnnouncesItsServiceTypeAndOneSearchedByUuid() throws Exception {
        JmDNS speaker = JmDNS.create(InetAddress.getByName("127.0.0.1"), "speaker");
        Map<String, String> txt = new HashMap<>();
        // The checks below expect the udn to be this uuid with a uuid: prefix and the bind port to
        // be read from bind_port.
        txt.put("uuid", "FF31F09E-1234");
        txt.put("bind_port", "59152");
        txt.put("security", "https/2.0");
        speaker.registerService(ServiceInfo.create("_zentalia._tcp.local.", "Kitchen", 8080, 0, 0, txt));

        final CountDownLatch found = new CountDownLatch(1);
        // Needs two onServiceReady calls before its await returns; the test makes two searches.
        final CountDownLatch ready = new CountDownLatch(2);
        // A one-element array lets the anonymous listener hand the found device back, since a
        // captured local must be effectively final.
        final OnlineDeviceInfo[] seen = new OnlineDeviceInfo[1];
        DiscoveryService service = new DiscoveryService(RuntimeEnvironment.getApplication(), null);
        service.addServiceType("_zentalia._tcp");
        service.addListener(new ResponseCallback() {
            @Override
            public void onDeviceFound(OnlineDeviceInfo info) {
                seen[0] = info;
                found.countDown();
            }

            @Override
            public void onDeviceUpdated(OnlineDeviceInfo info) {
            }

            @Override
            public void onServiceReady(OnlineDeviceInfo info) {
                ready.countDown();
            }

            @Override
            public void onDeviceLost(OnlineDeviceInfo info) {
            }
        });
        // A search for a uuid not found yet waits for it; one for a known speaker answers at once.
        service.search("ff31f09e-1234");
        // Passes the loopback address the speaker was registered on; the first search was made
        // before this, with the uuid in lower case.
        service.onAddressChanged(null, "127.0.0.1");
        assertTrue(found.await(10, TimeUnit.SECONDS));
        // Repeated once the speaker is known, this time in the announced upper case.
        service.search("FF31F09E-1234");
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        service.release();
        speaker.close();
        // Read from the info object the listener stored, so the checks still work after both sides
        // are closed.
        assertEquals("Kitchen", seen[0].getServiceName());
        assertEquals("uuid:FF31F09E-1234", seen[0].getUdn());
        assertEquals(59152, seen[0].getBindPort());
        assertEquals("127.0.0.1", seen[0].getApcIp());
    }
}
