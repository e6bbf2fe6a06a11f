/*
 * Drives SpotifySession's token flow against a LoopbackServer that the shared HTTP client is
 * redirected to. Each test queues the answers the server will give, then inspects the requests it
 * recorded and what the session stored. Setup registers the application context and the client
 * credentials before any session call, and teardown stops the server. The tests cover the login
 * code exchange, a rejected login, refreshing an expired token, handing out a recently expired
 * token while it is refreshed, the retry limit, a missing refresh token, fetching the profile and
 * clearing the session.
 */
package com.sdk.spotify.auth;

import com.google.gson.Gson;
import com.musicservice.spotify.callback.LoginCallback;
import com.musicservice.spotify.callback.ResultCallback;
import com.musicservice.spotify.callback.TokenCallback;
import com.zentalia.lpmdpkit.okhttp.LoopbackServer;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;
import com.zentalia.spotify.http.AppContextHolder;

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
public class SpotifySessionTest {

    /**
     * A new server is made before every test, so request counts and the queued answers start
     * empty.
     */
    private LoopbackServer server;

    /** Collects one outcome of any of the session's callbacks. */
    private static class Outcome implements TokenCallback, LoginCallback, ResultCallback {
        /**
         * Counts down only on success or error; onCancel does nothing, so a cancel would make
         * await fail after its limit.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        String value;
        Exception error;

        @Override
        public void onSuccess(String token) {
            value = token;
            latch.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            latch.countDown();
        }

        @Override
        public void onCancel() {
        }

        /**
         * Fails the test if no success or error arrives within five seconds, then returns itself
         * so the value or error can be read in one expression.
         */
        Outcome await() throws InterruptedException {
            assertTrue("no callback", latch.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test, in this order: the context, then the credentials, then a fresh
        // server.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SpotifySession.setCredentials("client-1", "secret-1", "app://callback");
        server = new LoopbackServer();
        // The session's requests are expected to reach this server, and the tests read them back
        // from server.requests.
        server.redirectSharedClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the account from JSON so that Gson fills the same fields a server answer would; a
     * null refresh token becomes a JSON null. Every call here passes true as saveUserInfo's second
     * argument.
     */
    private static void storeAccount(String access, String refresh, long expiresIn) {
        SpotifyUserInfo info = new Gson().fromJson("{\"access_token\":\"" + access + "\",\"refresh_token\":"
                + (refresh == null ? "null" : "\"" + refresh + "\"") + ",\"expires_in\":" + expiresIn + "}", SpotifyUserInfo.class);
        SpotifySession.saveUserInfo(info, true);
    }

    @Test
    public void loginExchangesTheCodeAndKeepsTheAccount() throws Exception {
        // One queued answer, holding the access token, expiry and refresh token.
        server.enqueue(200, "{\"access_token\":\"A1\",\"expires_in\":3600,\"refresh_token\":\"R1\"}");
        Outcome login = new Outcome();
        SpotifySession.login("code-9", login);
        assertEquals("A1", login.await().value);

        // The code exchange is a form post to /api/token carrying the grant type, the code and
        // both client credentials.
        LoopbackServer.Recorded sent = server.requests.get(0);
        assertEquals("/api/token", sent.path);
        assertTrue(sent.body.contains("grant_type=authorization_code"));
        assertTrue(sent.body.contains("code=code-9"));
        assertTrue(sent.body.contains("client_id=client-1"));
        assertTrue(sent.body.contains("client_secret=secret-1"));
        assertEquals("R1", SpotifySession.getUserInfo().getRefresh_token());

        // A fresh token is handed out from the store without asking the server again.
        Outcome token = new Outcome();
        SpotifySession.getAccessToken(token);
        assertEquals("A1", token.await().value);
        // Still one request, because the second token came from the store.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aRejectedLoginReportsTheAnswerAndStoresNothing() throws Exception {
        server.enqueue(400, "{\"error\":\"invalid_grant\"}");
        Outcome login = new Outcome();
        SpotifySession.login("bad", login);
        String message = login.await().error.getMessage();
        // The error message is expected to carry both the status code and the server's body.
        assertTrue(message.contains("code = 400"));
        assertTrue(message.contains("invalid_grant"));
        assertNull(SpotifySession.getUserInfo());

        Outcome token = new Outcome();
        SpotifySession.getAccessToken(token);
        // Nothing was stored, so asking for a token fails with this message.
        assertEquals("error null account", token.await().error.getMessage());
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeItIsHandedOut() throws Exception {
        // An expires_in of 0 puts the stored expiry ten minutes in the past, beyond the
        // five-minute grace, so the refresh must finish before any token is handed out.
        storeAccount("old", "R1", 0);
        server.enqueue(200, "{\"access_token\":\"new\",\"expires_in\":3600}");
        Outcome token = new Outcome();
        SpotifySession.getAccessToken(token);
        assertEquals("new", token.await().value);

        // The refresh sends the grant type followed by the stored refresh token in the form body.
        assertTrue(server.requests.get(0).body.contains("grant_type=refresh_token&refresh_token=R1"));
        // The refresh answer has no refresh token: the stored one is kept.
        assertEquals("R1", SpotifySession.getUserInfo().getRefresh_token());
        assertEquals("new", SpotifySession.getUserInfo().getAccess_token());
    }

    @Test
    public void aTokenExpiredLessThanFiveMinutesAgoIsHandedOutWhileItIsRefreshed() throws Exception {
        // Stored expiry is expires_in less ten minutes: 540 s gives one minute ago.
        storeAccount("old", "R1", 540);
        // The old token is answered first, and the refresh finishes later on its own.
        server.enqueue(200, "{\"access_token\":\"new\",\"expires_in\":3600}");
        Outcome token = new Outcome();
        SpotifySession.getAccessToken(token);
        assertEquals("old", token.await().value);

        // Polls the store every 10 ms for up to five seconds until the refreshed token shows up.
        long end = System.currentTimeMillis() + 5000;
        while (!"new".equals(SpotifySession.getUserInfo().getAccess_token()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("new", SpotifySession.getUserInfo().getAccess_token());
    }

    @Test
    public void refreshGivesUpAfterThreeFailuresOrWithoutARefreshToken() throws Exception {
        // No answer is queued for the refresh; the assertions expect three requests and then this
        // error.
        storeAccount("old", "R1", 0);
        Outcome failing = new Outcome();
        SpotifySession.getAccessToken(failing);
        assertEquals("refresh error 3 times", failing.await().error.getMessage());
        assertEquals(3, server.requests.size());

        // Without a refresh token no request is made: the count stays at the three from the
        // failing attempts above.
        storeAccount("old", null, 0);
        Outcome noRefresh = new Outcome();
        SpotifySession.getAccessToken(noRefresh);
        assertEquals("refresh token is null", noRefresh.await().error.getMessage());
        assertEquals(3, server.requests.size());
    }

    @Test
    public void fetchUserInfoStoresTheProfileAndClearSessionForgetsIt() throws Exception {
        // With expires_in of 3600 the token is still fresh, so the profile request sends it as it
        // is.
        storeAccount("A1", "R1", 3600);
        server.enqueue(200, "{\"id\":\"user-7\",\"display_name\":\"Ann\"}");
        Outcome fetch = new Outcome();
        SpotifySession.fetchUserInfo(fetch);
        // On success the callback gets an empty string; the profile goes into the store instead.
        assertEquals("", fetch.await().value);

        LoopbackServer.Recorded sent = server.requests.get(0);
        assertEquals("/v1/me", sent.path);
        // The stored access token is sent in a Bearer authorization header.
        assertEquals("Bearer A1", sent.authorization);
        assertEquals("user-7", SpotifySession.getUserInfo().getUser().id);
        // Storing the profile keeps the account's tokens alongside it.
        assertEquals("A1", SpotifySession.getUserInfo().getAccess_token());

        SpotifySession.clearSession();
        assertNull(SpotifySession.getUserInfo());
    }
}
