package com.galsaza.service;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.net.InetAddress;

import standin.Speaker;

import static com.galsaza.service.SpeakerDiscoveryTest.awaitDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * From the app's start: the discovery SDK WAApplication starts finds the speaker stand-in by its
 * mDNS announcement. The SSDP search is pointed at a name that resolves nowhere, so no M-SEARCH
 * reaches the speaker and only its mDNS service (or the local online notice) lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerMdnsDiscoveryTest {
    private Speaker speaker;
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @Before
    public void setUp() throws Exception {
        System.setProperty("ssdp.group", "ssdp.invalid");
        speaker = new Speaker("Attic", "f0e1d2c3-0000-1000-8000-00226c000007", "127.0.0.1", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
    }

    @After
    public void tearDown() throws Exception {
        // The device list outlives the test's Application: the speaker leaves it before the next test.
        WAApplication.instance.deviceManager.removeDevice("uuid:" + speaker.uuid);
        awaitDevice("uuid:" + speaker.uuid, false);
        System.setProperty("ssdp.group", "127.0.0.1");
        speaker.stop();
        upnp.destroy();
        WAApplication.instance.stopAllServices();
    }

    /** The phone joins Wi-Fi with the loopback address, as Android tells the app of a network change. */
    private static void joinWifiOnLoopback() throws Exception {
        WifiManager wifi = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        WAApplication.instance.onNetworkChanged();
    }

    @Test
    public void mdnsFindsTheSpeakerListsItAndDropsItWhenItLeaves() throws Exception {
        joinWifiOnLoopback();
        DeviceItem found = awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        assertEquals("Attic", found.Name);
        assertEquals("127.0.0.1", found.IP);
        assertTrue(speaker.searches.isEmpty());

        speaker.stop();
        assertNull(awaitDevice("uuid:" + speaker.uuid, false));
        speaker.start();
    }

    @Test
    public void searchServiceAnnouncesAKnownSpeakerAgain() throws Exception {
        joinWifiOnLoopback();
        DeviceItem found = awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        WAApplication.instance.deviceManager.removeDevice("uuid:" + speaker.uuid);
        assertNull(awaitDevice("uuid:" + speaker.uuid, false));

        WAApplication.instance.searchService(found.uuid);
        assertNotNull(awaitDevice("uuid:" + speaker.uuid, true));
    }

    @Test
    public void localOnlineNoticeListsTheSpeakerItNames() throws Exception {
        Intent notice = new Intent("LOCAL_ONLINE_NOTIFY_DEVICE");
        notice.putExtra("ip", "127.0.0.1");
        notice.putExtra("uuid", "uuid:" + speaker.uuid);
        WAApplication.instance.sendBroadcast(notice);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DeviceItem found = awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        assertEquals("Attic", found.Name);
        assertTrue(speaker.searches.isEmpty());
    }

    @Test
    public void localOnlineNoticeWithStatusUuidAndMacAnnouncesByTheSpeakersOwnUpnpUuid() throws Exception {
        // With all four extras the speaker's properties are fetched first (over https): it is
        // announced by the upnp uuid it reports, not the one the notice names.
        Intent notice = new Intent("LOCAL_ONLINE_NOTIFY_DEVICE");
        notice.putExtra("ip", "127.0.0.1");
        notice.putExtra("uuid", "uuid:00000000-0000-0000-0000-000000000000");
        notice.putExtra("statUUID", "00000000000000000000000000000000");
        notice.putExtra("mac", "00:22:6c:00:00:00");
        WAApplication.instance.sendBroadcast(notice);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(awaitDevice("uuid:" + speaker.uuid, true));
        assertNull(UpnpDeviceManager.getInstance().getDeviceByMatchingUuid("uuid:00000000-0000-0000-0000-000000000000"));
    }
}
