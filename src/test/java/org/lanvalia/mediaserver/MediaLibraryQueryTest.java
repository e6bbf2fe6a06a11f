/*
 * Fills a SQLite-backed media store through the app's content resolver and checks what
 * MediaLibrary reads from it. The provider is registered under the "media" authority, and the
 * tests then check four things: the song, album and artist lists chosen by the last
 * MusicSplitPageItem argument (2, 1 and 0 here), the audio file count, and lookup by id in
 * batches. With no provider registered at all, the results are empty and the media server on port
 * 18080 answers 404. tearDown stops what the Application started, so that one test's threads and
 * timers do not run on into the next.
 */
package org.lanvalia.mediaserver;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules by which the phone's music is read from the media store and served. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class MediaLibraryQueryTest {

    /** Stops what the Application started (log keeping, scans, the search timer). */
    @After
    public void tearDown() {
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /**
     * Inserts one audio row of 1000 bytes and 3723000 ms (1 h 2 min 3 s). artist_id and album_id
     * are the name lengths, so different names can share an id: "Dawn" and "Late" both give 4, yet
     * the test still expects two albums.
     */
    private static void addTrack(long id, String title, String artist, String album, String mimeType, String path) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("_data", path);
        values.put("artist", artist);
        values.put("artist_id", artist.length());
        values.put("mime_type", mimeType);
        values.put("_size", 1000L);
        values.put("duration", 3723000L);
        values.put("album", album);
        values.put("album_id", album.length());
        // The track number is stored as the text "3", and dusk.track reports it unchanged.
        values.put("track", "3");
        WAApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Registers a fresh provider with an empty in-memory table, then adds five rows: two playable
     * tracks by Ann, a FLAC by Bo with no MIME type, and a MIDI and an AIFF file that the
     * assertions expect to be left out.
     */
    private static void addLibrary() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addTrack(1, "Morning", "Ann", "Dawn", "audio/mpeg", "/storage/emulated/0/Music/Ann/morning.mp3");
        addTrack(2, "Noon", "Ann", "Dawn", "audio/mp4", "/storage/emulated/0/Music/Ann/noon.m4a");
        addTrack(3, "Dusk", "Bo", "Late", null, "/storage/emulated/0/Music/Bo/dusk.flac");
        addTrack(4, "Ring", "Bo", "Tones", "audio/midi", "/storage/emulated/0/Ringtones/ring.mid");
        addTrack(5, "Memo", "Cy", "Notes", "audio/x-aiff", "/storage/emulated/0/Memos/memo.aif");
    }

    @Test
    public void tracksAreListedOnceEachAlbumsAndArtistsOnceWithTheirNewestTrack() {
        addLibrary();
        // A last argument of 2 gives one entry per playable track.
        List<AlbumInfo> songs = new ArrayList<>(MediaLibrary.queryAlbumsByFilter(new MusicSplitPageItem(true, 50, 1, 2)));
        // MIDI and AIFF are not played; a track without a MIME type is taken by its extension.
        assertEquals(3, songs.size());
        // Dusk has the highest id of the three kept tracks and comes first. Its play URI is
        // "audio-item-" plus its id 3 under a "##" host, and firDir and folderName come from the
        // parent folder of its _data path.
        LocalMusicAlbumInfo dusk = (LocalMusicAlbumInfo) songs.get(0);
        assertEquals("Dusk", dusk.title);
        assertEquals("http://##:18080/audio-item-3", dusk.playUri);
        assertEquals("/storage/emulated/0/Music/Bo", dusk.firDir);
        assertEquals("Bo", dusk.folderName);
        assertEquals("3", dusk.track);

        // Late holds only Dusk. Dawn is shown by Noon, id 2, its newer track rather than Morning.
        List<AlbumInfo> albums = new ArrayList<>(MediaLibrary.queryAlbumsByFilter(new MusicSplitPageItem(true, 50, 1, 1)));
        assertEquals(2, albums.size());
        assertEquals("Late", albums.get(0).album);
        assertEquals("Noon", albums.get(1).title);

        // Bo counts 1 song because his MIDI row is dropped. Ann counts 2: Morning and Noon.
        List<AlbumInfo> artists = new ArrayList<>(MediaLibrary.queryAlbumsByFilter(new MusicSplitPageItem(true, 50, 1, 0)));
        assertEquals(2, artists.size());
        assertEquals("Bo", artists.get(0).artist);
        assertEquals(1, artists.get(0).songCount);
        assertEquals("Ann", artists.get(1).artist);
        assertEquals(2, artists.get(1).songCount);

        assertEquals(2, MediaLibrary.countAudioFiles());
    }

    @Test
    public void tracksWithoutAlbumOrArtistMakeOneAlbumAndOneArtist() {
        // Rows with only id, title, path and MIME type, so artist and album are null. Both tracks
        // fall into the same single album and single artist, whose songCount is 2.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 1; i <= 2; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", i);
            values.put("title", "Take " + i);
            values.put("_data", "/storage/emulated/0/Music/take" + i + ".mp3");
            values.put("mime_type", "audio/mpeg");
            WAApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        assertEquals(1, MediaLibrary.queryAlbumsByFilter(new MusicSplitPageItem(true, 50, 1, 1)).size());
        List<AlbumInfo> artists = new ArrayList<>(MediaLibrary.queryAlbumsByFilter(new MusicSplitPageItem(true, 50, 1, 0)));
        assertEquals(1, artists.size());
        assertEquals(2, artists.get(0).songCount);
    }

    @Test
    public void tracksAskedForByIdAreReadInBatchesOf200() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Set<String> ids = new HashSet<>();
        // The 450 ids would be read as 200, 200 and 50. The extra id "999" has no row and is
        // simply missing from the result, so the count stays 450.
        for (int i = 1; i <= 450; i++) {
            addTrack(i, "Track " + i, "Ann", "Long", "audio/mpeg", "/storage/emulated/0/Music/t" + i + ".mp3");
            ids.add(String.valueOf(i));
        }
        ids.add("999");
        List<AlbumInfo> found = MediaLibrary.loadAlbumsInBatches(ids);
        assertEquals(450, found.size());
        Set<String> local = new HashSet<>();
        for (AlbumInfo info : found) {
            local.add(info.local_id);
        }
        // Each local_id is "audio-item-" followed by the row id.
        assertTrue(local.contains("audio-item-1") && local.contains("audio-item-450"));
        // An empty id set gives null, not an empty list.
        assertNull(MediaLibrary.loadAlbumsInBatches(new HashSet<String>()));
    }

    @Test
    public void withoutAMediaStoreNothingIsFoundAndTheServerAnswersNotFound() throws Exception {
        // No provider is set up in this test, so the "media" authority resolves to nothing. Both
        // counts are 0 and the genre name falls back to "unknown".
        assertEquals(0, MediaLibrary.queryAlbumsByFilter(new MusicSplitPageItem(true, 50, 1, 2)).size());
        assertEquals(0, MediaLibrary.countAudioFiles());
        assertEquals("unknown", MediaLibrary.getGenreName(1));

        WAMediaManager.start();
        // Three cases each get 404: an id with no row, a non-numeric id, and a path that is not an
        // audio item. The finally block stops the server even when an assertion fails, so the port
        // is released.
        try {
            for (String path : new String[]{"/audio-item-7", "/audio-item-x", "/description.xml"}) {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
                // The path is passed as the assertion message, so a failure names the request.
                assertEquals(path, 404, connection.getResponseCode());
            }
        } finally {
            WAMediaManager.stop();
        }
    }
}
