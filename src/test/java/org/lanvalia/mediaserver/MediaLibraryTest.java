/*
 * Plays phone music end to end. A Speaker answering UPnP on loopback is started and found through
 * the app's UPnP service, the media store gets real files in a temporary folder, and the app
 * queues the songs on that speaker. The test then checks that the speaker was told a URL on the
 * phone's own server, and that fetching that URL returns the file's bytes. What setUp creates,
 * tearDown stops, and it waits for the speaker to leave the device list before it destroys the
 * UPnP service.
 */
package org.lanvalia.mediaserver;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** From the app's start: the phone's music, read from the media store, is played on the speaker from the phone's media server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class MediaLibraryTest {
    /**
     * Holds the track files; JUnit deletes the folder after each test, so _data paths are only
     * valid within one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Speaker speaker;
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The uuid is matched later as "uuid:" plus it, both when the device appears and when it
        // goes.
        speaker = new Speaker("Study", "f0e1d2c3-0000-1000-8000-00226c000009", "127.0.0.1", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the media server that served the fetch on port 18080, so that a later test
        // starting it begins from a stopped server.
        WAMediaManager.stop();
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
        speaker.stop();
        // The speaker leaves the app's list before the UPnP service goes, as the later tests expect.
        SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, false);
        upnp.destroy();
    }

    /**
     * Asserts status 200, then reads 4096-byte chunks until read returns -1, and returns the whole
     * body.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    @Test
    public void phoneMusicIsQueuedOnTheSpeakerAndServedToIt() throws Exception {
        byte[] song = "ID3 morning song".getBytes("UTF-8");
        // Track 7 is an MP3 whose file holds exactly the song bytes. Track 8 is MIDI, which the
        // song query leaves out, so one song is listed.
        MediaStoreProvider.addTrack(folder.getRoot(), 7, "Morning", "Ann", "Dawn", "audio/mpeg", "morning.mp3", song);
        MediaStoreProvider.addTrack(folder.getRoot(), 8, "Ring", "Ann", "Dawn", "audio/midi", "ring.mid", new byte[]{1, 2});
        // The phone's address on Wi-Fi: loopback, where the speaker stand-in reaches it.
        WifiManager wifi = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The address is set on the shadow WifiInfo, and that info is set back on the shadow
        // manager so that getConnectionInfo returns it.
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        // With the device and its service selected, playAlbumList sends the queue to this speaker.
        WAApplication.instance.selectedDevice = found;
        WAApplication.instance.setCurrentService(DeviceServiceManager.getInstance().getService(found.uuid));

        List<AlbumInfo> songs = new ArrayList<>(MediaLibrary.queryAlbumsByFilter(new MusicSplitPageItem(true, 50, 1, 2)));
        assertEquals(1, songs.size());
        assertEquals("Morning", songs.get(0).title);

        SourceItemBase source = new SourceItemBase();
        source.Name = "My Music";
        source.Source = org.teleal.cling.c.a.a.z.a.b;
        DlnaQueueManager.playAlbumList(source, songs, 0);
        // Polls every 50 ms for at most 400 rounds, about 20 s, and stops early once the status
        // reads "play".
        for (int i = 0; i < 400 && !"play".equals(speaker.player.get("status")); i++) {
            Thread.sleep(50);
        }
        assertEquals("play", speaker.player.get("status"));
        // The speaker is given the phone's address, and fetches the track from it.
        String queue = speaker.queues.get("CurrentQueue");
        // Takes the text between the first "<URL>" and "</URL>"; the +5 skips the opening tag.
        String played = queue.substring(queue.indexOf("<URL>") + 5, queue.indexOf("</URL>"));
        // The host is the Wi-Fi address set above, and the path is "audio-item-" plus row id 7.
        assertEquals("http://127.0.0.1:18080/audio-item-7", played);
        assertArrayEquals(song, fetch(played));
    }
}
