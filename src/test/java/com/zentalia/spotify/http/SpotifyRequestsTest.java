/*
 * Sends the Spotify GET, POST, PUT and DELETE request classes to a LoopbackServer that records
 * each request's method, path, body and Authorization header. A request is started by calling its
 * onSuccess with a token, or its onError with a token failure, and it reports through
 * ResultCallback to an Outcome. The first test alone gets its token through SpotifySession, after
 * saving user info.
 */
package com.zentalia.spotify.http;

import com.musicservice.spotify.callback.ResultCallback;
import com.sdk.base.util.JsonParser2;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;
import com.zentalia.lpmdpkit.okhttp.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpotifyRequestsTest {

    private LoopbackServer server;

    /**
     * Holds the first callback's value or error. Its latch of one lets the test block until the
     * request reports; await fails the test with "no callback" after 5 s.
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
            assertTrue("no callback", latch.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    private static RequestBody json(String text) {
        // Uses the okhttp3 RequestBody.create form that takes the media type first and then the
        // text.
        return RequestBody.create(MediaType.parse("application/json"), text);
    }

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown. Answers are enqueued before the request
        // that receives them is sent.
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getSendsTheTokenAndHandsOnTheBody() throws Exception {
        server.enqueue(200, "{\"items\":[]}");
        Outcome outcome = new Outcome();
        // The session hands its stored token to the request.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Saves user info with access token "T1". getAccessToken then hands T1 to the GetRequest,
        // which sends it as "Bearer T1".
        SpotifySession.saveUserInfo(JsonParser2.fromJson("{\"access_token\":\"T1\",\"expires_in\":3600}", SpotifyUserInfo.class), true);
        SpotifySession.getAccessToken(new GetRequest(outcome, server.url("/v1/me/playlists?limit=20")));
        assertEquals("{\"items\":[]}", outcome.await().value);
        LoopbackServer.Recorded sent = server.requests.get(0);
        assertEquals("GET", sent.method);
        assertEquals("/v1/me/playlists?limit=20", sent.path);
        assertEquals("Bearer T1", sent.authorization);
    }

    @Test
    public void postSendsTheBodyAndAnEmptyAnswerStillSucceeds() throws Exception {
        server.enqueue(201, "");
        Outcome outcome = new Outcome();
        // A 201 answer with an empty body still counts as success, and the value is "".
        new PostRequest(outcome, server.url("/v1/playlists/p1/tracks"), json("{\"uris\":[\"spotify:track:1\"]}")).onSuccess("T1");
        assertEquals("", outcome.await().value);
        LoopbackServer.Recorded sent = server.requests.get(0);
        assertEquals("POST", sent.method);
        assertEquals("{\"uris\":[\"spotify:track:1\"]}", sent.body);
        assertEquals("Bearer T1", sent.authorization);
    }

    @Test
    public void putSendsTheBody() throws Exception {
        server.enqueue(200, "{}");
        Outcome outcome = new Outcome();
        new PutRequest(outcome, server.url("/v1/playlists/p1"), json("{\"public\":true}")).onSuccess("T1");
        assertEquals("{}", outcome.await().value);
        assertEquals("PUT", server.requests.get(0).method);
        assertEquals("{\"public\":true}", server.requests.get(0).body);
    }

    @Test
    public void deleteGoesWithOrWithoutABody() throws Exception {
        server.enqueue(200, "ok");
        server.enqueue(200, "ok");
        Outcome withBody = new Outcome();
        new DeleteRequest(withBody, server.url("/v1/playlists/p1/tracks"), json("{\"tracks\":[]}")).onSuccess("T1");
        assertEquals("ok", withBody.await().value);
        Outcome withoutBody = new Outcome();
        // A DELETE built with a null body is still sent, and the server records its body as "".
        new DeleteRequest(withoutBody, server.url("/v1/me/tracks?ids=1"), null).onSuccess("T1");
        assertEquals("ok", withoutBody.await().value);

        assertEquals("DELETE", server.requests.get(0).method);
        assertEquals("{\"tracks\":[]}", server.requests.get(0).body);
        assertEquals("DELETE", server.requests.get(1).method);
        assertEquals("", server.requests.get(1).body);
    }

    @Test
    public void errorsCarryTheAnswerAndItsStatus() throws Exception {
        server.enqueue(404, "{\"error\":\"not found\"}");
        Outcome notFound = new Outcome();
        new GetRequest(notFound, server.url("/v1/albums/x")).onSuccess("T1");
        // The error message is the answer body followed by " error code = " and the status.
        assertEquals("{\"error\":\"not found\"} error code = 404", notFound.await().error.getMessage());

        // GET alone counts an empty successful answer as a failure.
        server.enqueue(200, "");
        Outcome empty = new Outcome();
        new GetRequest(empty, server.url("/v1/me")).onSuccess("T1");
        // With an empty body, the message is just " error code = 200", starting with the space,
        // and no value is set.
        assertEquals(" error code = 200", empty.await().error.getMessage());
        assertNull(empty.value);
    }

    @Test
    public void noRequestGoesOutWithoutATokenOrWithANullBody() throws Exception {
        Outcome noToken = new Outcome();
        // An empty token reports "token is null..." and sends nothing.
        new PutRequest(noToken, server.url("/v1/me/tracks"), json("{}")).onSuccess("");
        assertEquals("token is null...", noToken.await().error.getMessage());

        Outcome nullBody = new Outcome();
        new PostRequest(nullBody, server.url("/v1/me/tracks"), null).onSuccess("T1");
        // A POST with a null body fails while the request is being built, because okhttp requires
        // a body for POST. That error is passed to onError.
        assertTrue(nullBody.await().error.getMessage().contains("must have a request body"));

        Exception tokenError = new Exception("error null account");
        Outcome forwarded = new Outcome();
        // onError hands on the very same exception object it was given.
        new DeleteRequest(forwarded, server.url("/v1/me/tracks"), null).onError(tokenError);
        assertEquals(tokenError, forwarded.await().error);
        // None of the three requests reached the server.
        assertTrue(server.requests.isEmpty());
    }
}
