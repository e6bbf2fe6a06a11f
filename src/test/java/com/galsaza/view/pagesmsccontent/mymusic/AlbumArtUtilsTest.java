package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.scan.ScanManager;

import config.FeatureFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cover of a phone track is found in the media store, cached and served to the speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AlbumArtUtilsTest {
    /**
     * Static because Robolectric creates the provider instance itself; setUp assigns it before any
     * query reads it.
     */
    static String artPath;

    /** The media store's audio table (title and duration to album id) and album table (album art). */
    public static class ArtStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries whose path contains "/albums/" are album lookups; only the last segment "7"
            // gets a row, and any other id gets an empty cursor with no art.
            if (uri.getPath().contains("/albums/")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"album_art"});
                if (uri.getLastPathSegment().equals("7")) {
                    cursor.addRow(new Object[]{artPath});
                }
                return cursor;
            }
            // Every other URI is treated as the audio lookup, with args[0] the title and args[1]
            // the duration as a string. Only ("Morning", "3723000") yields album id 7, matching
            // the duration that track() sets.
            MatrixCursor cursor = new MatrixCursor(new String[]{"album_id"});
            if ("Morning".equals(args[0]) && "3723000".equals(args[1])) {
                cursor.addRow(new Object[]{"7"});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Registered under "media" so the app's media-store queries are answered by ArtStore.
        Robolectric.setupContentProvider(ArtStore.class, "media");
        File art = File.createTempFile("cover", ".jpg");
        art.deleteOnExit();
        FileOutputStream out = new FileOutputStream(art);
        // Three bytes, so the cached copy can be recognised by its length of 3 below.
        out.write(new byte[]{1, 2, 3});
        out.close();
        artPath = art.getAbsolutePath();
        WifiManager wifi = (WifiManager) WAApplication.instance.getSystemService(WAApplication.WIFI_SERVICE);
        ShadowWifiInfo info = Shadows.shadowOf(wifi.getConnectionInfo());
        // The host in the returned URL comes from this Wi-Fi address.
        info.setInetAddress(InetAddress.getByName("192.168.1.23"));
    }

    @After
    public void tearDown() {
        FeatureFlags.checkDlnaTrackSource = true;
        WAApplication.instance.selectedDevice = null;
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    private static AlbumInfo track(String title) {
        AlbumInfo info = new AlbumInfo();
        info.title = title;
        // 3723000 ms, written the same way as the string ArtStore matches on.
        info.duration = 3723000L;
        return info;
    }

    @Test
    public void coverIsCachedAndServedFromThePhonesMediaServer() {
        FeatureFlags.checkDlnaTrackSource = false;
        String url = AlbumArtUtils.getAlbumArtUrl(track("Morning"));
        assertTrue(url, url.startsWith("http://192.168.1.23:18080/"));
        // Whatever follows host and port in the URL is read as the absolute path of the cached
        // cover; a length of 3 shows it is a copy of the file written in setUp.
        File cached = new File(url.substring("http://192.168.1.23:18080".length()));
        assertEquals(3, cached.length());
    }

    @Test
    public void noCoverWithoutTitleOrStoreEntryOrSpeakerPlayingPhoneMusic() {
        FeatureFlags.checkDlnaTrackSource = false;
        // An empty title gives "" without a cover.
        assertEquals("", AlbumArtUtils.getAlbumArtUrl(track("")));
        // a track the store does not know asks album 0, which has no art
        assertEquals("", AlbumArtUtils.getAlbumArtUrl(track("Noon")));
        // the address is only handed out while a speaker plays the phone's music
        FeatureFlags.checkDlnaTrackSource = true;
        // With the flag on and no speaker selected, no address is returned.
        assertEquals("", AlbumArtUtils.getAlbumArtUrl(track("Morning")));
        WAApplication.instance.selectedDevice = new DeviceItem();
        // Once a device is selected, the result is a path starting with "/" instead of the full
        // http URL.
        String path = AlbumArtUtils.getAlbumArtUrl(track("Morning"));
        assertTrue(path, path.startsWith("/"));
    }
}
