/*
 * Drives the app end to end against two Speaker servers on loopback addresses. Each test waits
 * until discovery lists a speaker, then either selects it or links it into a group, and checks the
 * state the speaker itself recorded as well as the app's callbacks. setUp starts both speakers
 * before connecting the UPnP service, because connecting sends a search at once; tearDown stops
 * them and destroys the service. HTTP answers are delivered on the main looper, which Robolectric
 * runs only when idled, so the waits for callbacks pump it while polling a latch. The playback
 * waits just sleep and poll the speaker's player status.
 */
package com.galsaza.service;

import android.os.Looper;

import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceConnector;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.utils.upnp.UpnpControl;
import com.galsaza.utils.uuid.UuidMatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * From the app's start: the speaker found is selected and played to, and takes commands; one that
 * joins its group is filed under it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerControlTest {
    /**
     * The speaker the first two tests select and play to; the group test uses it as the master.
     */
    private Speaker speaker;
    private Speaker den;
    /**
     * Controller for the UPnP service created in setUp, kept so that tearDown can destroy it.
     */
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @Before
    public void setUp() throws Exception {
        // Both speakers are listening before connectUpnpService runs, because connecting searches
        // at once and only running speakers can answer that search.
        speaker = new Speaker("Living Room", "f0e1d2c3-0000-1000-8000-00226c000002", "127.0.0.1", Speaker.UPNP_PORT).start();
        den = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000003", "127.0.0.3", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
    }

    @After
    public void tearDown() {
        speaker.stop();
        den.stop();
        // Destroying the service ends this test's UPnP stack; the next setUp builds a new one.
        upnp.destroy();
    }

    private static AlbumInfo track(String title, String uri) {
        AlbumInfo album = new AlbumInfo();
        album.title = title;
        album.artist = "Ann";
        album.playUri = uri;
        return album;
    }

    /** Waits for the answer, which the HTTP client hands back on the main thread. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Runs at most 200 rounds of up to 50 ms each, about 10 s. Each round first runs pending
        // main-looper tasks, because the callback that counts down is posted there and would never
        // run otherwise.
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        // If the answer never came within the bound, the test fails here instead of going on with
        // empty results.
        assertEquals(0, latch.getCount());
    }

    @Test
    public void selectedSpeakerPlaysTheQueueAndKeepsTheVolumeItIsGiven() throws Exception {
        // awaitDevice polls for up to about 10 s until the device manager lists the speaker.
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        // Selecting a speaker makes its service the current one.
        WAApplication.instance.selectedDevice = found;
        // playAlbumList, browseCurrentQueue and the station call take no device, so they depend on
        // the selected device and current service set here.
        WAApplication.instance.setCurrentService(DeviceServiceManager.getInstance().getService(found.uuid));

        SourceItemBase source = new SourceItemBase();
        source.Name = "Road Trip";
        source.Source = "Tidal";
        // Start index 1 picks the second of the three tracks, so playback should begin at "Two".
        DlnaQueueManager.playAlbumList(source, Arrays.asList(track("One", "http://music/1"), track("Two", "http://music/2"),
                track("Three", "http://music/3")), 1);
        // Playback starts asynchronously; the speaker's own status is polled up to 400 times at 50
        // ms, about 20 s.
        for (int i = 0; i < 400 && !"play".equals(speaker.player.get("status")); i++) {
            Thread.sleep(50);
        }
        assertEquals("play", speaker.player.get("status"));
        String played = speaker.queues.get("CurrentQueue");
        // The stored queue must carry the source name as its ListName and keep the given order,
        // "Two" before "Three"; on failure the message is the stored queue itself.
        assertTrue(played, played.contains("<ListName>Road Trip</ListName>") && played.indexOf("Two") < played.indexOf("Three"));
        // The app's record of the device must hold the URI of the track chosen by index 1.
        assertEquals("http://music/2", found.devInfoExt.getDlnaTrackURI());

        final CountDownLatch set = new CountDownLatch(1);
        // Only success counts the latch down, so if the command fails the wait below runs out and
        // the test fails there.
        DeviceActions.sendSimpleCommand(found, "vol:25", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                set.countDown();
            }
        });
        await(set);
        final CountDownLatch read = new CountDownLatch(1);
        final AtomicReference<String> volume = new AtomicReference<>();
        // Failure counts down too, so the wait returns at once; the volume then stays null and the
        // check below fails.
        DeviceActions.getVolumeInfo(found, new DeviceActions.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                volume.set(result);
                read.countDown();
            }

            @Override
            public void onFailure(Throwable error) {
                read.countDown();
            }
        });
        await(read);
        // The answer is JSON text, and the value must appear as a quoted string: "vol":"25".
        assertTrue(volume.get(), volume.get().contains("\"vol\":\"25\""));

        // blockingFirst waits on this thread for the first item of the returned stream, so no
        // looper pumping is done here.
        assertNotNull(UpnpControl.INSTANCE.sendMediaServerInfo(found.IP, 8089).blockingFirst());
        // The speaker records the body it received, which must end with the given port 8089
        // written as a JSON number.
        assertTrue(speaker.mediaServerInfo, speaker.mediaServerInfo.endsWith("\"media_port\": 8089}"));
    }

    @Test
    public void stationPlayedOnTheSelectedSpeakerIsBrowsedBackAsItsCurrentQueue() throws Exception {
        // The same selection steps as the first test, needed because browseCurrentQueue below also
        // names no device.
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        WAApplication.instance.selectedDevice = found;
        WAApplication.instance.setCurrentService(DeviceServiceManager.getInstance().getService(found.uuid));

        SourceItemBase station = new SourceItemBase();
        station.Name = "Jazz FM";
        station.Source = "TuneIn";
        station.SearchUrl = "http://radio/jazz";
        DlnaQueueManager.playStation(station, false);
        for (int i = 0; i < 400 && !"play".equals(speaker.player.get("status")); i++) {
            Thread.sleep(50);
        }
        assertEquals("play", speaker.player.get("status"));

        final CountDownLatch browsed = new CountDownLatch(1);
        final AtomicReference<SourceCurrentQueueItem> queue = new AtomicReference<>();
        // Asks the speaker what queue it is playing now; the answer arrives on the main looper, so
        // await is used.
        DlnaQueueManager.browseCurrentQueue(new DlnaService.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem item) {
                queue.set(item);
                browsed.countDown();
            }
        });
        await(browsed);
        // The station's name and SearchUrl must come back from the speaker unchanged.
        assertEquals("Jazz FM", queue.get().Name);
        assertEquals("http://radio/jazz", queue.get().SearchUrl);
    }

    @Test
    public void aSpeakerThatJoinsAMasterIsFiledAsItsSlaveUntilItLeaves() throws Exception {
        // Both speakers must first be listed on their own before one is sent to join the other.
        DeviceItem master = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        DeviceItem joining = SpeakerDiscoveryTest.awaitDevice("uuid:" + den.uuid, true);
        // Sent to the master's network, it links again and is read anew: a slave of the master.
        DeviceConnector.connectMasterAp(joining, master);
        DeviceItem slave = null;
        // Pumps the looper and sleeps 50 ms per round, for up to 200 rounds (about 10 s), until
        // the slave manager holds the joining speaker.
        for (int i = 0; i < 200 && slave == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            slave = SlaveDeviceManager.getInstance().getDeviceByUuid(joining.uuid);
        }
        assertNotNull(slave);
        // The slave's Router must name the master it joined; the two ids are compared through
        // UuidMatcher rather than equals.
        assertTrue(UuidMatcher.getInstance().matches(slave.Router, master.uuid));
        // Once filed as a slave, the speaker is no longer in the top-level device list.
        assertNull(UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(joining.uuid));

        // Taken out by its master, it is a master of its own again.
        DeviceAction.removeSlave(master, joining.IP, null);
        // It must be listed on its own again, and the slave manager must no longer hold it.
        assertNotNull(SpeakerDiscoveryTest.awaitDevice(joining.uuid, true));
        assertNull(SlaveDeviceManager.getInstance().getDeviceByUuid(joining.uuid));
    }
}
