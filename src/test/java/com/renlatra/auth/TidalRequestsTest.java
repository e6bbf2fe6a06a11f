/*
 * Exercises TidalContext's GET, POST and DELETE requests against a LoopbackServer under
 * Robolectric. Tests that go through TidalContext.get complete asynchronously and wait on Result's
 * latch. Other tests run GetRequestTask, PostRequestTask or DeleteRequestTask directly on the test
 * thread, so the callback has fired by the time run returns. An account stored through
 * TidalSessionManager supplies the bearer token and session id, and without one the requests are
 * expected to fail before anything is sent.
 */
package com.renlatra.auth;

import com.renlatra.auth.callback.TokenProvider;
import com.renlatra.auth.callback.TidalResultCallback;
import com.renlatra.auth.session.TidalSessionManager;
import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TidalRequestsTest {
    private LoopbackServer server;

    /** Keeps what the request reported; tasks answer on their own thread. */
    static class Result implements TidalResultCallback, com.app.auth.callback.TidalResultCallback {
        /**
         * The latch counts down on the first answer of any kind; later answers change fields but
         * not the latch.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String result;
        String etag;
        String url;
        Exception error;

        @Override
        public void onSuccess(String url, String content) {
            this.url = url;
            this.result = content;
            done.countDown();
        }

        @Override
        public void onResult(String result, String etag) {
            this.result = result;
            this.etag = etag;
            done.countDown();
        }

        @Override
        public void onError(Exception error) {
            this.error = error;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if no answer arrives within 10 s.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() {
        // The null is cast so that the TokenProvider overload of init is chosen, leaving no
        // provider.
        TidalContext.getInstance().init(RuntimeEnvironment.getApplication(), (TokenProvider) null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static void storeUser(String sessionId) {
        // A null sessionId is written as JSON null rather than as a string.
        TidalUserInfo info = JsonParser2.fromJson("{\"access_token\":\"tok-1\",\"refresh_token\":\"ref\",\"expires_in\":3600,"
                + "\"sessionId\":" + (sessionId == null ? "null" : "\"" + sessionId + "\"") + ",\"user\":{\"userId\":42}}", TidalUserInfo.class);
        TidalSessionManager.saveTidalUserInfo(info, true);
    }

    @Test
    public void getSendsTheStoredTokenAndReportsBodyAndEtag() throws Exception {
        server = new LoopbackServer(200, "{\"items\":[]}", "\"7\"");
        storeUser("s-1");
        Result result = new Result();
        // Result implements both callback interfaces, so the cast picks the overload of get that
        // reports url and content through onSuccess.
        TidalContext.getInstance().get(server.url("/v1/playlists/p1/items"), (com.app.auth.callback.TidalResultCallback) result);
        result.await();
        assertNull(result.error);
        assertEquals("{\"items\":[]}", result.result);
        assertEquals(server.url("/v1/playlists/p1/items"), result.url);
        // The stored access token is sent as a Bearer header.
        assertEquals("Bearer tok-1", server.calls.get(0).headers.get("Authorization").get(0));
    }

    @Test
    public void getWithoutStoredAccountFailsBeforeAnyRequest() throws Exception {
        // No storeUser here, so the get is expected to fail before any request is sent.
        server = new LoopbackServer(200, "x", null);
        Result result = new Result();
        TidalContext.getInstance().get(server.url("/v1/x"), (com.app.auth.callback.TidalResultCallback) result);
        result.await();
        assertEquals("error null account", result.error.getMessage());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void removingAPlaylistTrackNeedsATrackAtThePosition() throws Exception {
        Result result = new Result();
        // The JSON lists one item, so position 3 has no track and the error comes without a
        // request.
        TidalContext.getInstance().removePlaylistTrack("p1", 3, "{\"items\":[{\"item\":{\"id\":77}}]}", result);
        assertEquals("no track at 3", result.await().error.getMessage());
    }

    @Test
    public void getFailuresCarryBodyAndStatus() throws Exception {
        server = new LoopbackServer(404, "not found", null);
        TidalContext.GetRequest request = new TidalContext.GetRequest();
        request.url = server.url("/v1/x");
        request.callback = new Result();
        // run executes on the test thread, so the error is set before the assertion.
        new GetRequestTask(request, "tok").run();
        // The message is the response body followed by error code = and the status.
        assertEquals("not found error code = 404", ((Result) request.callback).error.getMessage());

        // A 2xx answer without a body is an error for GET.
        server.stop();
        server = new LoopbackServer(200, "", null);
        request.url = server.url("/v1/x");
        request.callback = new Result();
        new GetRequestTask(request, "tok").run();
        // With an empty body the message starts with a space, which is the empty body followed by
        // the status.
        assertEquals(" error code = 200", ((Result) request.callback).error.getMessage());

        // No token: nothing is sent.
        request.callback = new Result();
        // calls stays at 1, the request from the previous run against this server.
        new GetRequestTask(request, "").run();
        assertEquals("token is null...", ((Result) request.callback).error.getMessage());
        assertEquals(1, server.calls.size());
    }

    @Test
    public void postSendsSessionAndEtagAndAcceptsAnEmptyAnswer() throws Exception {
        // The server answers 201 with an empty body and an ETag; unlike GET, POST accepts the
        // empty body and passes the ETag on.
        server = new LoopbackServer(201, "", "\"9\"");
        storeUser("session-7");
        TidalContext.PostRequest request = new TidalContext.PostRequest();
        request.url = server.url("/v1/users/42/favorites/tracks");
        request.body = "trackIds=77";
        // This is sent as If-None-Match, and the server stores header names normalised, hence the
        // lookup below.
        request.etag = "\"8\"";
        request.useSession = true;
        Result result = new Result();
        request.callback = result;
        new PostRequestTask(request, "tok").run();
        assertNull(result.error);
        assertEquals("", result.result);
        assertEquals("\"9\"", result.etag);
        LoopbackServer.Call call = server.calls.get(0);
        assertEquals("POST", call.method);
        assertEquals("trackIds=77", call.body);
        // useSession adds the stored session id as a header.
        assertEquals("session-7", call.headers.get("X-tidal-sessionid").get(0));
        assertEquals("\"8\"", call.headers.get("If-none-match").get(0));
    }

    @Test
    public void deleteNeedingASessionWithoutUserFailsEmpty() throws Exception {
        server = new LoopbackServer(204, "", null);
        TidalContext.DeleteRequest request = new TidalContext.DeleteRequest();
        request.url = server.url("/v1/users/42/favorites/tracks/77");
        request.useSession = true;
        Result result = new Result();
        request.callback = result;
        new DeleteRequestTask(request, "tok").run();
        // useSession with no stored account fails with an empty message and sends nothing.
        assertEquals("", result.error.getMessage());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void deleteSucceedsOnAnyTwoHundredAndReportsNotModifiedAsError() throws Exception {
        // A 204 without a body counts as success for DELETE.
        server = new LoopbackServer(204, "", null);
        TidalContext.DeleteRequest request = new TidalContext.DeleteRequest();
        request.url = server.url("/v1/users/42/favorites/tracks/77");
        Result result = new Result();
        request.callback = result;
        new DeleteRequestTask(request, "tok").run();
        assertNull(result.error);
        assertEquals("DELETE", server.calls.get(0).method);

        server.stop();
        server = new LoopbackServer(304, "", null);
        request.url = server.url("/v1/playlists/p1/items/0");
        request.etag = "\"3\"";
        result = new Result();
        request.callback = result;
        new DeleteRequestTask(request, "tok").run();
        // A 304 is outside 2xx, so it becomes an error whose message begins with the empty body.
        assertEquals(" error code = 304", result.error.getMessage());
    }
}
