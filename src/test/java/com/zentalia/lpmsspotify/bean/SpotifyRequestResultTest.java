/*
 * Checks how a JSON answer from the Spotify Web API is turned by JsonParser2 into a
 * SpotifyRequestResult, whose lPPlayMusicList holds a header and one SpotifyPlayItem per entry.
 * The first test saves a signed-in user with id u1 so that playlist ownership can be compared
 * against it, and tearDown clears that session so it does not leak into other tests. Text that is
 * not JSON is expected to parse to null, and an answer without items to a result whose list is
 * null.
 */
package com.zentalia.lpmsspotify.bean;

import com.sdk.base.util.JsonParser2;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.spotify.http.AppContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpotifyRequestResultTest {

    @After
    public void tearDown() {
        SpotifySession.clearSession();
    }

    @Test
    public void aPageOfPlaylistsMarksTheUsersOwnAndKeepsTheNextAddress() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The saved user id u1 matches the owner of p1 but not the owner of p2, so only p1 is
        // expected to count as the user's own playlist.
        SpotifySession.saveUserInfo(JsonParser2.fromJson("{\"access_token\":\"T1\",\"expires_in\":3600,\"user\":{\"id\":\"u1\"}}", SpotifyUserInfo.class), true);
        SpotifyRequestResult result = JsonParser2.fromJson("{\"offset\":20,\"total\":22,\"next\":\"https://api.spotify.com/v1/me/playlists?offset=22\",\"items\":["
                + "{\"id\":\"p1\",\"name\":\"Road trip\",\"type\":\"playlist\",\"public\":true,\"owner\":{\"id\":\"u1\",\"display_name\":\"Ann\"},\"images\":[{\"url\":\"http://i/1\"}]},"
                + "{\"id\":\"p2\",\"name\":\"Focus\",\"type\":\"playlist\",\"owner\":{\"id\":\"u2\"}}]}", SpotifyRequestResult.class);
        SpotifyHeader header = (SpotifyHeader) result.lPPlayMusicList.getHeader();
        assertEquals("https://api.spotify.com/v1/me/playlists?offset=22", header.next);
        // next is kept as the full address of the following page, and the total of 22 is exposed
        // as the string "22".
        assertEquals("22", header.getTotalTracks());
        SpotifyPlayItem own = (SpotifyPlayItem) result.lPPlayMusicList.getList().get(0);
        SpotifyPlayItem other = (SpotifyPlayItem) result.lPPlayMusicList.getList().get(1);
        assertTrue(own.isMyPlaylist);
        assertTrue(own.isPublic);
        assertEquals(1, own.itemType);
        assertEquals("Ann", own.subTitle);
        // The subtitle comes from the owner's display_name and the image from the first entry of
        // images.
        assertEquals("http://i/1", own.getTrackImage());
        // Positions continue from the page offset: 20 for the first item and 21 for the second, so
        // items from later pages keep their place in the whole list.
        assertEquals(20, own.position);
        assertFalse(other.isMyPlaylist);
        assertEquals(21, other.position);
        assertEquals("ZentaliaSpotify", result.lPPlayMusicList.getAccount().getSource());
    }

    @Test
    public void savedEntriesAreReadFromInsideAndTracksGoIntoPlaylistsByUri() {
        // Saved-library entries wrap the object in a track or episode field next to added_at; the
        // parser is expected to unwrap them into items.
        SpotifyRequestResult result = JsonParser2.fromJson("{\"items\":[{\"added_at\":\"2024\",\"track\":{\"id\":\"t1\",\"name\":\"Song\",\"type\":\"track\","
                + "\"uri\":\"spotify:track:t1\",\"artists\":[{\"id\":\"r1\",\"name\":\"A\",\"type\":\"artist\"},{\"id\":\"r2\",\"name\":\"B\",\"type\":\"artist\"}],"
                + "\"album\":{\"id\":\"a1\",\"name\":\"Album\",\"type\":\"album\",\"images\":[{\"url\":\"http://i/a\"}]}}},"
                + "{\"episode\":{\"id\":\"e1\",\"type\":\"episode\",\"uri\":\"spotify:episode:e1\",\"show\":{\"id\":\"s1\",\"name\":\"Show\",\"type\":\"show\"}}}]}",
                SpotifyRequestResult.class);
        SpotifyPlayItem track = (SpotifyPlayItem) result.lPPlayMusicList.getList().get(0);
        assertEquals("t1", track.getTrackId());
        // Artist names are joined with a comma and a space, giving "A, B"; the image is taken from
        // the album's first image.
        assertEquals("A, B", track.subTitle);
        assertEquals("http://i/a", track.getTrackImage());
        assertEquals("a1", track.album.getTrackId());
        assertTrue(track.album.isAlbum);
        // The album and the first artist become child items of their own, and the album child is
        // flagged as an album.
        assertEquals("r1", track.artist.getTrackId());
        // addToPlaylistItems holds the track's uri, the form that an add-to-playlist request
        // sends.
        assertEquals("[spotify:track:t1]", track.addToPlaylistItems.toString());
        SpotifyPlayItem episode = (SpotifyPlayItem) result.lPPlayMusicList.getList().get(1);
        assertEquals(6, episode.itemType);
        // An episode takes its show's name as its subtitle and gets a show child flagged as a
        // podcast show.
        assertEquals("Show", episode.subTitle);
        assertTrue(episode.show.isPodcastShow);
    }

    @Test
    public void anAnswerWithoutItemsGivesNoList() {
        // An error object parses to a result with no list.
        assertNull(JsonParser2.fromJson("{\"error\":{\"status\":401}}", SpotifyRequestResult.class).lPPlayMusicList);
        assertNull(JsonParser2.fromJson("not json", SpotifyRequestResult.class));
    }
}
