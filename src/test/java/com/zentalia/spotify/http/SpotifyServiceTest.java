/*
 * Exercises SpotifyService against a LoopbackServer that the shared HTTP client is redirected to,
 * so each test can queue an answer and then read the recorded method, path, body and authorization
 * header of what was sent. setUp initialises the app context before making the server, and
 * tearDown stops the server and clears SpotifySession so a saved sign-in does not carry into the
 * next test. Each call reports through an Outcome, whose await blocks on a one-shot latch until
 * onSuccess or onError fires.
 */
package com.zentalia.spotify.http;

import com.musicservice.spotify.callback.ResultCallback;
import com.sdk.base.util.JsonParser2;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.lpmdpkit.okhttp.LoopbackServer;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpotifyServiceTest {

    private LoopbackServer server;

    /**
     * Captures the single result of an asynchronous call; the latch starts at one, so the first
     * callback releases await, and value or error stays null for the path not taken.
     */
    private static class Outcome implements ResultCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        String value;
        Exception error;

        @Override
        public void onSuccess(String result) {
            value = result;
            latch.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            latch.countDown();
        }

        Outcome await() throws InterruptedException {
            // Fails the test instead of hanging when neither callback arrives within five seconds.
            assertTrue("no callback", latch.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = new LoopbackServer();
        server.redirectSharedClient();
    }

    @After
    public void tearDown() {
        server.stop();
        SpotifySession.clearSession();
    }

    /**
     * Saves a session with access token T1, which the playlist test then expects back as the
     * Bearer header.
     */
    private static void signIn() {
        SpotifySession.saveUserInfo(JsonParser2.fromJson("{\"access_token\":\"T1\",\"expires_in\":3600}", SpotifyUserInfo.class), true);
    }

    @Test
    public void getPlaylistsReadsThePageWithTheSessionToken() throws Exception {
        signIn();
        server.enqueue(200, "{\"items\":[{\"id\":\"p1\"}],\"next\":null}");
        Outcome outcome = new Outcome();
        SpotifyService.getPlaylists("https://api.spotify.com/v1/me/playlists?", outcome);
        assertEquals("{\"items\":[{\"id\":\"p1\"}],\"next\":null}", outcome.await().value);
        // The path keeps the trailing question mark of the address passed in, so the address is
        // requested as given.
        assertEquals("/v1/me/playlists?", server.requests.get(0).path);
        assertEquals("Bearer T1", server.requests.get(0).authorization);
    }

    @Test
    public void addTracksPostsTheUrisToThePlaylist() throws Exception {
        signIn();
        server.enqueue(201, "{\"snapshot_id\":\"s1\"}");
        Outcome outcome = new Outcome();
        SpotifyService.addTracks(Arrays.asList("spotify:track:1", "spotify:track:2"), "p1", outcome);
        assertEquals("{\"snapshot_id\":\"s1\"}", outcome.await().value);
        LoopbackServer.Recorded sent = server.requests.get(0);
        assertEquals("POST", sent.method);
        assertEquals("/v1/playlists/p1/tracks", sent.path);
        assertEquals("{\"uris\":[\"spotify:track:1\",\"spotify:track:2\"]}", sent.body);
    }

    @Test
    public void withoutAnAccountNothingIsSentAndLoadMoreWithoutANextAddressFails() throws Exception {
        // Not signed in yet: the call must fail with this message, before any request is made.
        Outcome signedOut = new Outcome();
        SpotifyService.getPlaylists("https://api.spotify.com/v1/me/playlists?", signedOut);
        assertEquals("error null account", signedOut.await().error.getMessage());

        signIn();
        Outcome noNext = new Outcome();
        // An empty address counts as a page with no next link and must fail even when signed in.
        SpotifyService.getPlaylists("", noNext);
        assertTrue(noNext.await().error != null);
        // Neither failing call reached the server, so nothing was recorded.
        assertTrue(server.requests.isEmpty());
    }
}
