/*
 * Tests QobuzApi's list calls. Plain http is routed through a proxy set in system properties to an
 * HttpServer on loopback that records each request URI and answers with the status and body the
 * test sets; https goes to a closed port, so such calls fail to connect. Results and error codes
 * from the QobuzListCallback are gathered in two lists, and awaitReplies idles the main looper
 * until their total reaches a count. The tests check the query each endpoint builds, how replies
 * are parsed, the cache that answers a repeated call, and the error code each kind of failure
 * gives.
 */
package com.galsaza.action.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Qobuz host is reached through a proxy setting that points at a server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class QobuzApiTest {
    private HttpServer server;
    /**
     * Through a proxy the request URI is absolute, so each entry holds the full URL and the tests
     * match it with contains or endsWith.
     */
    private final List<String> paths = new ArrayList<String>();
    /**
     * The handler reads status and reply on each request, so a test can change them between calls.
     */
    private int status = 200;
    private String reply = "";

    private final List<List<QobuzBaseItem>> results = new ArrayList<List<QobuzBaseItem>>();
    /**
     * Only the codes are kept; the Throwable itself is dropped.
     */
    private final List<Integer> errors = new ArrayList<Integer>();
    private final QobuzApi.QobuzListCallback callback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> list) {
            results.add(list);
        }

        @Override
        public void onError(Throwable error, int code) {
            errors.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().toString());
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // The standard http proxy properties point plain http requests at the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // https goes to a loopback port nobody listens on.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        // Binding and then closing a socket yields a port that was free a moment ago and now
        // refuses connections.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The proxy properties are JVM-wide, so they are cleared for later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * Unlike the other tests' waits, this one does not assert the count; callers check the lists
     * themselves.
     */
    private void awaitReplies(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() + errors.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void artistAlbumsAreParsedAndCachedForTheNextCall() throws Exception {
        reply = "{\"id\":\"11\",\"name\":\"Miles Davis\",\"albums_count\":\"2\",\"albums\":{\"items\":["
                + "{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"hires\":true},"
                + "{\"id\":\"a2\",\"title\":\"Bitches Brew\"}]}}";
        QobuzApi.getArtistAlbums("11", "albums", 0, 20, callback);
        awaitReplies(1);

        // The token parameter is sent even when no user is signed in.
        assertTrue(paths.get(0).contains("/api.json/0.2/artist/get?app_id=audiocastpro&artist_id=11&extra=albums"
                + "&offset=0&limit=20&user_auth_token="));
        ArtistAlbumItem artist = (ArtistAlbumItem) results.get(0).get(0);
        assertEquals("Miles Davis", artist.name);
        // The items under albums become mArtistAlbumTrackses, in reply order.
        assertEquals(2, artist.mArtistAlbumTrackses.size());
        ArtistAlbumTracks first = (ArtistAlbumTracks) artist.mArtistAlbumTrackses.get(0);
        assertEquals("Kind of Blue", first.title);
        assertTrue(first.hires);

        // The same call answers at once from the cache, then again from the network.
        QobuzApi.getArtistAlbums("11", "albums", 0, 20, callback);
        // The second result is already there before any idling, so the cached answer is delivered
        // during the call itself.
        assertEquals(2, results.size());
        awaitReplies(3);
        assertEquals(3, results.size());
        // The refresh from the network is the second request the server sees.
        assertEquals(2, paths.size());
    }

    @Test
    public void theSignedInUsersTokenGoesWithTheRequest() throws Exception {
        com.galsaza.model.qobuz.QobuzGetUserInfoItem user = new com.galsaza.model.qobuz.QobuzGetUserInfoItem();
        user.auth_token = "tok42";
        // The session is global, so it is cleared in the finally block.
        QobuzSession.getInstance().setUserInfo(user);
        try {
            reply = "{}";
            QobuzApi.getArtistAlbums("12", "albums", 0, 5, callback);
            awaitReplies(1);
            assertTrue(paths.get(0).endsWith("user_auth_token=tok42"));
        } finally {
            QobuzSession.getInstance().setUserInfo(null);
        }
    }

    @Test
    public void failuresReachTheCallerWithTheEndpointsCode() throws Exception {
        // A reply that is not JSON gives 500.
        reply = "<html>busy</html>";
        QobuzApi.searchPlaylists("jazz", 0, 10, callback);
        awaitReplies(1);
        // A body that is not JSON gives 500 even though the HTTP status was 200.
        assertEquals(Integer.valueOf(500), errors.get(0));
        assertTrue(paths.get(0).contains("type=playlists&query=jazz&limit=10&offset=0"));

        // An HTTP error gives the endpoint's own code.
        status = 404;
        QobuzApi.getArtistAlbums("13", "albums", 0, 20, callback);
        awaitReplies(2);
        // A 404 gives this endpoint's code E_MUZO_AUTH_ERROR rather than 404.
        assertEquals(Integer.valueOf(QobuzApi.E_MUZO_AUTH_ERROR), errors.get(1));

        // A request that cannot connect gives the endpoint's code too.
        QobuzApi.getFeaturedAlbums(0, 10, callback);
        awaitReplies(3);
        // getFeaturedAlbums cannot connect and reports -1004.
        assertEquals(Integer.valueOf(-1004), errors.get(2));
        assertTrue(results.isEmpty());
    }

    @Test
    public void aPlaylistSearchWithoutPlaylistsGivesNull() throws Exception {
        reply = "{\"query\":\"x\"}";
        QobuzApi.searchPlaylists("x", 0, 10, callback);
        awaitReplies(1);
        // A reply without playlists gives null rather than an empty list.
        assertNull(results.get(0));
        // Nothing else follows the empty answer.
        Thread.sleep(50);
        // A final idle lets any late callback run before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(errors.isEmpty());
    }
}
