package com.galsaza.action.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzSelectedByQobuzItem;
import com.galsaza.model.qobuz.QobuzSelectedByTheMediaItem;
import com.galsaza.model.qobuz.QobuzStreamingChartsItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Qobuz catalogue lists, asked over https: the https proxy setting points at a loopback
 * server that takes the tunnel and answers as www.qobuz.com with a certificate of the test's own,
 * which the shared client is made to trust.
 */
@RunWith(RobolectricTestRunner.class)
public class QobuzCatalogTest {
    /**
     * Private OkHttpClient fields declared on HttpClient2; setUp saves them into savedClients in
     * this order and tearDown restores them by the same index, so the two loops must walk this
     * array alike.
     */
    private static final String[] CLIENT_FIELDS = {"longTimeoutClient", "shortTimeoutClient"};
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private MockWebServer server;
    /**
     * Paths of the tunnelled requests in arrival order. The list is synchronized because the
     * server thread adds to it while the test thread reads it.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    /** Reply body by the path's start; 503 for anything else. */
    private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
    /**
     * The clients found before the swap, indexed like CLIENT_FIELDS.
     */
    private final List<OkHttpClient> savedClients = new ArrayList<OkHttpClient>();

    /**
     * awaitReplies counts results and errors together, so a call answered twice (once from the
     * stored reply and once from the network) counts as two.
     */
    private final List<List<QobuzBaseItem>> results = new ArrayList<List<QobuzBaseItem>>();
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
        // Keeps the server's own request logging down to warnings.
        SERVER_LOG.setLevel(Level.WARNING);
        // The subject alternative name must match the host the client asks for inside the tunnel,
        // or the client's hostname check rejects the handshake.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.qobuz.com").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();

        server = new MockWebServer();
        // The true argument makes the server expect a CONNECT first and only then switch to TLS
        // with serverCerts.
        server.useHttps(serverCerts.sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Answering the CONNECT with UPGRADE_TO_SSL_AT_END makes the server start TLS on
                // the same socket right after the reply, so the real request arrives encrypted
                // behind it.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // CONNECT requests return above, so only API requests are recorded and
                // paths.get(0) is the first call's address.
                paths.add(request.getPath());
                // Matching is by prefix, so a key can be a whole address (as in similarAreListed)
                // or just an endpoint, which then matches any query string.
                for (Map.Entry<String, String> reply : replies.entrySet()) {
                    if (request.getPath().startsWith(reply.getKey())) {
                        return new MockResponse().setBody(reply.getValue());
                    }
                }
                // Every path without a stored reply gets 503; aRefusedRequestGivesTheEndpointsCode
                // relies on this.
                return new MockResponse().setResponseCode(503).setBody("busy");
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // Port 0 binds a free port on loopback, which getPort then reports for the proxy setting.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // OkHttp's default proxy selector reads these JVM-wide properties, so every https request
        // of the shared client goes through the server. tearDown clears them for the tests that
        // follow.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));

        HttpClient3 http = HttpClient3.getInstance();
        for (String name : CLIENT_FIELDS) {
            // The fields are declared on HttpClient2 yet read from the HttpClient3 instance, which
            // works only because that instance is an HttpClient2.
            Field field = HttpClient2.class.getDeclaredField(name);
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(http);
            savedClients.add(client);
            // newBuilder keeps the original client's timeouts and other settings and replaces only
            // its TLS trust, so the two clients still differ as before.
            field.set(http, client.newBuilder()
                    .sslSocketFactory(clientCerts.sslSocketFactory(), clientCerts.trustManager()).build());
        }
    }

    @After
    public void tearDown() throws Exception {
        HttpClient3 http = HttpClient3.getInstance();
        for (int i = 0; i < CLIENT_FIELDS.length; i++) {
            Field field = HttpClient2.class.getDeclaredField(CLIENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(http, savedClients.get(i));
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    private void awaitReplies(int count) throws InterruptedException {
        // Waits at most 10 seconds, then returns without failing; a timeout therefore shows up as
        // a failed assertion or an index error afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (results.size() + errors.size() < count && System.currentTimeMillis() < end) {
            // The callbacks reach the test through the main looper, which under Robolectric runs
            // only when idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String albums(String title) {
        // A one-album reply with id a1 and the given title, used by each featured list.
        return "{\"albums\":{\"items\":[{\"id\":\"a1\",\"title\":\"" + title + "\"}]}}";
    }

    @Test
    public void eachFeaturedListReadsItsOwnKindOfAlbum() throws Exception {
        replies.put("/api.json/0.2/album/getFeatured?type=press-awards", albums("Pressed"));
        replies.put("/api.json/0.2/album/getFeatured?type=most-streamed", albums("Streamed"));
        replies.put("/api.json/0.2/album/getFeatured?type=new-releases", albums("Released"));
        replies.put("/api.json/0.2/album/getFeatured?type=editor-picks", albums("Picked"));

        // Each call waits for its answer before the next starts, so results.get(n) belongs to the
        // n-th call.
        QobuzApi.getPressAwardAlbums(0, 10, callback);
        awaitReplies(1);
        QobuzApi.getMostStreamedAlbums(0, 10, callback);
        awaitReplies(2);
        // New releases take the limit first, but the address still has offset before limit.
        QobuzApi.getNewReleases(10, 30, callback);
        awaitReplies(3);
        QobuzApi.getEditorPicks(0, 10, callback);
        awaitReplies(4);

        // Without a signed-in user, genre_ids and user_auth_token are sent empty.
        assertEquals("/api.json/0.2/album/getFeatured?type=press-awards&app_id=audiocastpro&offset=0&limit=10&genre_ids=&user_auth_token=",
                paths.get(0));
        assertTrue(paths.get(2).contains("type=new-releases&app_id=audiocastpro&offset=30&limit=10&"));
        // The same JSON shape becomes a different item class for each featured type.
        assertEquals("Pressed", ((QobuzSelectedByTheMediaItem) results.get(0).get(0)).title);
        assertEquals("Streamed", ((QobuzStreamingChartsItem) results.get(1).get(0)).title);
        assertEquals("Released", ((SearchAlbumsItem) results.get(2).get(0)).title);
        assertEquals("Picked", ((QobuzSelectedByQobuzItem) results.get(3).get(0)).title);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void anAlbumsReplyIsKeptByAddressAndAnsweredFirstNextTime() throws Exception {
        replies.put("/api.json/0.2/album/get?album_id=kob", "{\"id\":\"kob\",\"title\":\"Kind of Blue\",\"tracks_count\":5}");
        QobuzApi.getAlbumDetail("kob", callback);
        awaitReplies(1);
        // The album detail is handed over as the single element of the list.
        NewReleaseDetailItem album = (NewReleaseDetailItem) results.get(0).get(0);
        assertEquals("Kind of Blue", album.mAlbumInfoItem.title);
        assertEquals("/api.json/0.2/album/get?album_id=kob&app_id=audiocastpro&offset=0&limit=500&user_auth_token=", paths.get(0));

        // The second call answers at once from the stored reply, then again from the network.
        QobuzApi.getAlbumDetail("kob", callback);
        // The stored reply is delivered during the call itself, so no waiting is needed to see the
        // second result.
        assertEquals(2, results.size());
        awaitReplies(3);
        // The second call still went to the server, giving the third result (1 + 2 = 3).
        assertEquals(2, paths.size());

        // A reply that is not JSON is kept too: the next call reports it from the store first.
        replies.put("/api.json/0.2/artist/getSimilarArtists", "<html>");
        QobuzApi.getSimilarArtists("77", 0, 5, callback);
        // The HTML body fails to parse, giving the first error; the count is 3 results plus 1
        // error = 4.
        awaitReplies(4);
        QobuzApi.getSimilarArtists("77", 0, 5, callback);
        // The stored HTML is reported at once, with code 500.
        assertEquals(Integer.valueOf(500), errors.get(1));
        awaitReplies(6);
        // Three errors: the first call's failure, the one from the store, and the second network
        // failure (3 results + 3 errors = 6).
        assertEquals(3, errors.size());
    }

    @Test
    public void similarArtistsAreListed() throws Exception {
        // The key spells out the whole query, so the reply is found only if the call sends offset
        // 5, limit 2 and artist_id 11 in this order.
        replies.put("/api.json/0.2/artist/getSimilarArtists?app_id=audiocastpro&offset=5&limit=2&artist_id=11&",
                "{\"artists\":{\"items\":[{\"id\":\"12\",\"name\":\"John Coltrane\"},{\"id\":\"13\",\"name\":\"Bill Evans\"}]}}");
        QobuzApi.getSimilarArtists("11", 5, 2, callback);
        awaitReplies(1);
        assertEquals(2, results.get(0).size());
        assertEquals("Bill Evans", ((SimilarArtistItem) results.get(0).get(1)).name);
    }

    @Test
    public void genresAreAnsweredOnlyWhenTheReplyHasThem() throws Exception {
        replies.put("/api.json/0.2/genre/list?app_id=audiocastpro&user_auth_token=",
                "{\"genres\":{\"items\":[{\"id\":\"80\",\"name\":\"Jazz\",\"path\":[112,80]}]}}");
        QobuzApi.getGenres(callback);
        awaitReplies(1);
        GenresItem genre = (GenresItem) results.get(0).get(0);
        assertEquals("Jazz", genre.name);
        // The genre path comes back as integers, with the genre's own id 80 last.
        assertEquals(Integer.valueOf(80), genre.path.get(1));

        // Signed in, the address differs; a reply without genres gets no answer at all.
        QobuzGetUserInfoItem user = new QobuzGetUserInfoItem();
        user.auth_token = "tok7";
        // A user with an auth token changes the address. The session is a singleton, so the
        // finally block clears it for the other tests.
        QobuzSession.getInstance().setUserInfo(user);
        try {
            replies.clear();
            replies.put("/api.json/0.2/genre/list", "{\"status\":\"ok\"}");
            QobuzApi.getGenres(callback);
            long end = System.currentTimeMillis() + 10000;
            // This loop waits on paths rather than on answers because no answer is expected, and
            // it does not idle the looper.
            while (paths.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertTrue(paths.get(1).endsWith("user_auth_token=tok7"));
            // Gives the client time to parse the reply before the looper is idled, so a posted
            // callback would be run and caught here.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // Still only the answer from the first getGenres call.
            assertEquals(1, results.size());
            assertTrue(errors.isEmpty());
        } finally {
            QobuzSession.getInstance().setUserInfo(null);
        }
    }

    @Test
    public void artistSearchSendsTheEncodedQueryAndGivesOnePage() throws Exception {
        // The space in the query is form-encoded as "+"; limit comes before offset in this
        // address.
        replies.put("/api.json/0.2/artist/search?app_id=audiocastpro&query=miles+davis&limit=7&offset=3&",
                "{\"artists\":{\"limit\":7,\"offset\":3,\"total\":1,\"items\":[{\"id\":\"11\",\"name\":\"Miles Davis\"}]}}");
        QobuzApi.searchArtists("miles davis", 3, 7, callback);
        awaitReplies(1);
        // The whole page arrives as one SearchArtistsData, with total and the artist list inside
        // it.
        SearchArtistsData page = (SearchArtistsData) results.get(0).get(0);
        assertEquals(1, page.total);
        assertEquals(1, page.mArtistsItemList.size());

        // A reply without artists gives null, not an empty list.
        replies.put("/api.json/0.2/artist/search?app_id=audiocastpro&query=nobody", "{\"query\":\"nobody\"}");
        QobuzApi.searchArtists("nobody", 0, 7, callback);
        awaitReplies(2);
        // The callback received a null list rather than an empty one.
        assertNull(results.get(1));
    }

    @Test
    public void aRefusedRequestGivesTheEndpointsCode() throws Exception {
        // No reply is stored, so the server answers 503, yet the callback gets -1006 rather than
        // the HTTP status.
        QobuzApi.getPressAwardAlbums(40, 10, callback);
        awaitReplies(1);
        assertEquals(Integer.valueOf(-1006), errors.get(0));
        assertTrue(results.isEmpty());
    }
}
