/*
 * Starts a Speaker on loopback and binds the app's UPnP service before each test, then checks what
 * the app's database keeps. One test discovers the speaker, renames it over its command channel,
 * reads the new name back, has DeviceAliasDao update the stored alias, and round-trips a favorite
 * through AlbumInfoDao. The other test fills folders through AlbumInfoDao and checks how tracks
 * are matched, deleted, counted and merged by a folder rename. tearDown stops the speaker and
 * destroys the UPnP service, so each test binds its own.
 */
package com.galsaza.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.utils.callback.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** From the app's start: the app's database remembers the speakers by name and the tracks kept for them. */
// The real Application (its database, its UPnP service); a robolectric.properties here would also
// switch the tests of com.galsaza.action's subpackages to it.
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class SpeakerMemoryTest {
    /**
     * Answers at Speaker.UPNP_PORT; its status map is read directly to confirm that the rename
     * reached the device.
     */
    private Speaker speaker;
    /**
     * Controller of the bound UPnP service from SpeakerDiscoveryTest.connectUpnpService;
     * destroying it in tearDown keeps one test's service from serving the next.
     */
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000003", "127.0.0.1", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
    }

    @After
    public void tearDown() {
        speaker.stop();
        upnp.destroy();
    }

    /**
     * Runs the main looper so callbacks posted there can fire, waiting 50 ms on the latch between
     * runs, for at most 200 rounds (about 10 s), and then fails the test if the latch is still
     * open.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }

    /**
     * The play address is built from the title alone, so two tracks with the same title share it;
     * every track gets the same source type.
     */
    private static AlbumInfo track(String title, String creator, String artist) {
        AlbumInfo album = new AlbumInfo();
        album.title = title;
        album.creator = creator;
        album.artist = artist;
        album.playUri = "http://music/" + title;
        album.sourceType = "Tidal";
        return album;
    }

    @Test
    public void renamedSpeakerKeepsItsAliasAndItsFavorites() throws Exception {
        // The lookup must succeed before the speaker's discovered ssid and name can seed the alias
        // table.
        final DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        ContentValues alias = new ContentValues();
        alias.put("devssid", found.ssidName);
        alias.put("devname", found.Name);
        // After renameAlias, the test expects this row's name column to hold the new device name
        // and its ssid column to hold the old name that renameAlias was given.
        WAApplication.instance.database.insert("tb_alias_device", null, alias);

        // The speaker is renamed on the device, and the app reads its new name back.
        final CountDownLatch renamed = new CountDownLatch(1);
        // The rename is chained: the property is read only after the command succeeds, and only
        // that read updates found.Name, so the latch opens only once the device itself reports the
        // new name.
        DeviceActions.sendStringCommand(found, "Den", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                DeviceActions.getDeviceProperty(found, new DeviceActions.PropertyCallback() {
                    @Override
                    public void onSuccess3(String body, DeviceProperty property) {
                        found.Name = property.DeviceName;
                        renamed.countDown();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
            }
        });
        // A failed read never counts down, so await fails after its rounds instead of hanging.
        await(renamed);
        assertEquals("Den", speaker.status.get("DeviceName"));
        new DeviceAliasDao().renameAlias("Kitchen", found);
        // Column 0 is devssid and column 1 is devname, in the order of the select.
        Cursor rows = WAApplication.instance.database.rawQuery("select devssid, devname from tb_alias_device", null);
        assertTrue(rows.moveToFirst());
        assertEquals("Den", rows.getString(1));
        assertEquals("Kitchen", rows.getString(0));
        rows.close();

        AlbumInfoDao albums = new AlbumInfoDao();
        // The title contains an ampersand, so adding, matching and removing must all keep it
        // intact.
        AlbumInfo song = track("One & Only", "Ann", "Bob");
        assertTrue(albums.addFavorite(song));
        assertTrue(albums.isFavorite(song));
        assertFalse(albums.isTuneInStation(song));
        // Removal uses the same track, so isFavorite has to turn false again.
        albums.removeFavorite(song);
        assertFalse(albums.isFavorite(song));
    }

    @Test
    public void foldersKeepTheirTracksByTitleCreatorAndArtist() {
        AlbumInfoDao albums = new AlbumInfoDao();
        albums.saveAlbum(track("One", "Ann", "Bob"), "Road Trip");
        albums.saveAlbum(track("Two", "Ann", "Bob"), "Road Trip");
        // Same title and creator as the first row but a different artist, which tells apart what
        // existsAlbum and deleteAlbum match on.
        albums.saveAlbum(track("One", "Ann", "Cid"), "Road Trip");
        albums.saveAlbum(track("Three", "Ann", "Bob"), "Evening");
        assertTrue(albums.existsAlbum(track("One", "Ann", "Bob"), "Road Trip"));
        // The folder is part of the match: the same track under another folder is not found.
        assertFalse(albums.existsAlbum(track("One", "Ann", "Bob"), "Evening"));

        // Deleting goes by title and creator: both "One" rows go, whatever their artist.
        albums.deleteAlbum(track("One", "Ann", "Bob"), "Road Trip");
        // Road Trip started with three rows; the two titled One are gone, leaving only Two.
        assertEquals(1, albums.countAlbums("Road Trip"));

        // Renaming onto an existing folder merges the two.
        albums.renameFolder("Road Trip", "Evening");
        // Evening now holds Two and Three; the list is expected to start with the moved row, with
        // its play address carried over.
        List<AlbumInfo> evening = albums.getAlbums("Evening");
        assertEquals(2, evening.size());
        assertEquals("Two", evening.get(0).title);
        assertEquals("http://music/Two", evening.get(0).playUri);
        // Nothing remains under the old folder name, so the rename moved the rows rather than
        // copying them.
        assertEquals(0, albums.countAlbums("Road Trip"));
    }
}
