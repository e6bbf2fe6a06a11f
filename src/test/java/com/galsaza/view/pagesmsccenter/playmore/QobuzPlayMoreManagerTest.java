package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import config.FeatureFlags;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.openMenu;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.row;

/**
 * The play-more menu of a Qobuz track on the main screen: the speaker stand-in tells who is signed
 * in to Qobuz; the https and http proxy settings point at loopback servers that answer as
 * www.qobuz.com (the https one with a certificate of the test's own, which the shared client is
 * made to trust) and keep the user's favorite tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class QobuzPlayMoreManagerTest {
    /**
     * These are the private OkHttpClient fields declared on HttpClient2. Their order is the order
     * in which savedClients is filled and then restored.
     */
    private static final String[] CLIENT_FIELDS = {"longTimeoutClient", "shortTimeoutClient"};

    /**
     * These are a concurrent set and a synchronized list because the servers' threads write to
     * them while the test thread polls them.
     */
    private final Set<String> favorites = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Originals of the swapped clients, one per CLIENT_FIELDS entry, put back in tearDown.
     */
    private final List<OkHttpClient> savedClients = new ArrayList<>();
    private MockWebServer httpsServer;
    private MockWebServer httpServer;
    private Speaker speaker;
    private DeviceItem device;
    private MusicContentPagersActivity main;

    /**
     * Picks a canned reply by substring of the request path, which includes the query string.
     */
    private MockResponse answer(String path) {
        if (path.contains("/favorite/getUserFavorites") && path.contains("type=tracks")) {
            StringBuilder items = new StringBuilder();
            for (String id : favorites) {
                // Adds a comma before every item but the first. With favorites holding 12345, the
                // items array holds one object with id 12345 and title T12345.
                items.append(items.length() == 0 ? "" : ",").append("{\"id\":\"").append(id).append("\",\"title\":\"T").append(id).append("\"}");
            }
            return new MockResponse().setBody("{\"tracks\":{\"items\":[" + items + "]}}");
        }
        if (path.contains("/favorite/create")) {
            // The regex keeps only the track_ids value, so a path ending in track_ids=12345&x=1
            // stores 12345. A path without track_ids is stored whole, since replaceAll then
            // changes nothing.
            favorites.add(path.replaceAll(".*track_ids=([^&]*).*", "$1"));
            return new MockResponse().setBody("{\"status\":\"success\"}");
        }
        if (path.contains("/favorite/delete")) {
            favorites.remove(path.replaceAll(".*track_ids=([^&]*).*", "$1"));
            return new MockResponse().setBody("{\"status\":\"success\"}");
        }
        if (path.contains("/playlist/getUserPlaylists")) {
            return new MockResponse().setBody("{\"playlists\":{\"items\":[{\"id\":\"u1\",\"name\":\"Sunday\",\"owner\":{\"id\":\"42\",\"name\":\"ann\"}},"
                    + "{\"id\":\"u2\",\"name\":\"Road\",\"owner\":{\"id\":\"42\",\"name\":\"ann\"}}]}}");
        }
        // Only playlist u2 accepts tracks. An add to u1 falls through to the 503 below, which
        // aPlaylistThatTakesNoTracksKeepsThePageOpen relies on.
        if (path.contains("/playlist/addTracks") && path.contains("playlist_id=u2")) {
            return new MockResponse().setBody("{\"status\":\"success\"}");
        }
        // The ids r1 and a1 here match the ArtistId and AlbumId set on the track in setUp.
        if (path.contains("/artist/get") && path.contains("artist_id=r1")) {
            return new MockResponse().setBody("{\"id\":\"r1\",\"name\":\"Miles Davis\",\"albums\":{\"items\":[{\"id\":\"a1\",\"title\":\"Kind of Blue\"},{\"id\":\"a2\",\"title\":\"Milestones\"}]}}");
        }
        if (path.contains("/album/get") && path.contains("album_id=a1")) {
            return new MockResponse().setBody("{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"tracks\":{\"items\":[{\"id\":\"12345\",\"title\":\"So What\"},{\"id\":\"t3\",\"title\":\"Freddie Freeloader\"}]}}");
        }
        // Any unmatched request, such as an addTracks for u1, gets status 503 with body busy.
        return new MockResponse().setResponseCode(503).setBody("busy");
    }

    @Before
    public void setUp() throws Exception {
        // Keeps MockWebServer's per-request info logging out of the test output.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.qobuz.com").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // An https call through a proxy opens with CONNECT. Answering with
                // UPGRADE_TO_SSL_AT_END switches the socket to TLS, and the real request then
                // arrives over it.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // through the http proxy the request line names the whole address
                String path = request.getRequestLine().split(" ")[1];
                // Every request is recorded, so tests can find addTracks calls or check that
                // nothing was sent at all.
                requests.add(path);
                return answer(path);
            }

            @Override
            public MockResponse peek() {
                // peek gives the same upgrade policy as the CONNECT answer.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        httpsServer = new MockWebServer();
        // Passing true makes this server expect the proxy CONNECT before its TLS handshake.
        httpsServer.useHttps(serverCerts.sslSocketFactory(), true);
        httpsServer.setDispatcher(dispatcher);
        // Port 0 lets the system pick a free port, which is read back below for the proxy
        // properties.
        httpsServer.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        httpServer = new MockWebServer();
        httpServer.setDispatcher(dispatcher);
        httpServer.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsServer.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpServer.getPort()));
        HttpClient3 http = HttpClient3.getInstance();
        for (String name : CLIENT_FIELDS) {
            Field field = HttpClient2.class.getDeclaredField(name);
            field.setAccessible(true);
            // Each original is saved before it is replaced. newBuilder keeps the client's other
            // settings, so only its TLS trust changes.
            OkHttpClient client = (OkHttpClient) field.get(http);
            savedClients.add(client);
            field.set(http, client.newBuilder()
                    .sslSocketFactory(clientCerts.sslSocketFactory(), clientCerts.trustManager()).build());
        }

        speaker = new Speaker("Study", "f0e1d2c3-0000-1000-8000-00226c000181", "127.0.0.181", Speaker.UPNP_PORT).start();
        // User 42 is signed in as ann, which matches the owner of the playlists that answer
        // serves.
        speaker.users.put("Qobuz", "{\"msg\":\"Auto_Define\",\"user\":{\"id\":\"42\",\"login\":\"ann\",\"username\":\"ann\"},\"user_auth_token\":\"tok\"}");
        // It plays a Qobuz track, as it answers when the app reads its play state again.
        speaker.player.put("source", "Qobuz");
        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        device.devInfoExt.setDlnaTrackSource("Qobuz");
        device.devInfoExt.albumInfo.title = "So What";
        device.devInfoExt.albumInfo.artist = "Miles Davis";
        device.devInfoExt.albumInfo.album = "Kind of Blue";
        device.devInfoExt.albumInfo.sourceType = "Qobuz";
        // 12345 is the id that the favorites and addTracks checks look for.
        device.devInfoExt.albumInfo.song_id = 12345;
        device.devInfoExt.albumInfo.ArtistId = "r1";
        device.devInfoExt.albumInfo.AlbumId = "a1";
        WAApplication.instance.selectedDevice = device;
        // A DeviceService for the device becomes current; tearDown sets it back to null.
        WAApplication.instance.setCurrentService(new DeviceService(device));
        FeatureFlags.tabLayout = true;
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        HttpClient3 http = HttpClient3.getInstance();
        // Restores by index, which works because savedClients was filled in CLIENT_FIELDS order.
        for (int i = 0; i < CLIENT_FIELDS.length; i++) {
            Field field = HttpClient2.class.getDeclaredField(CLIENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(http, savedClients.get(i));
        }
        // Clearing the proxy properties keeps later code in this JVM from sending requests to the
        // stopped servers.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        httpsServer.shutdown();
        httpServer.shutdown();
        speaker.stop();
        // Resets the Qobuz session singleton so the next test starts with no user.
        QobuzSession.getInstance().setUserInfo(null);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
        FeatureFlags.tabLayout = false;
    }

    /** Waits (about 10 s at most) for what the screen shows. */
    private static void await(Callable<Boolean> done) throws Exception {
        // The loop makes 500 tries, each a 20 ms sleep plus a looper idle, which gives about 10 s.
        // Unlike PlayMoreMenus.await, this version asserts the condition once more afterwards, so
        // a timeout fails here.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** The page of the browse tab, once it shows. */
    private Fragment page() {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        // Null while the frame is empty or its view is not on screen, so callers can poll it.
        return page != null && page.getView() != null && page.getView().isShown() ? page : null;
    }

    /** The rows the page lists. */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        // The cast requires the page's root view to be a ListView and throws for any other page.
        ListView list = (ListView) page().getView();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return names;
    }

    @Test
    public void addToFavoritesKeepsTheTrackAtQobuzAndTheMenuThenOffersToRemoveIt() throws Exception {
        PlayMoreDialog menu = openMenu(main);
        // The first row is the track itself, and the blank entries are rows with empty titles.
        assertEquals("[So What, , Add to Qobuz favorites, Add to playlist, View artist, View album, Sleep Timer, ]", rows(menu).toString());
        // The first row's subtitle joins the album, the artist and a quality label.
        assertEquals("Kind of Blue, Miles Davis, MP3 QUALITY", ((TextView) ((RecyclerView) menu.getContentView().findViewById(R.id.vlist))
                .getChildAt(0).findViewById(R.id.vsubtitle)).getText().toString());

        row(menu, "Add to Qobuz favorites").performClick();
        assertFalse(menu.isShowing());
        // Checks the server-side set that create filled from track_ids, not the screen.
        await(() -> favorites.contains("12345"));

        menu = openMenu(main);
        row(menu, "Remove from Qobuz favorites").performClick();
        // delete removes that same id, which leaves the set empty.
        await(() -> favorites.isEmpty());
        menu = openMenu(main);
        // No click: the call to row is the check that the Add title is back.
        row(menu, "Add to Qobuz favorites");
    }

    @Test
    public void addToPlaylistListsTheUsersPlaylistsAndATapAddsTheTrackThere() throws Exception {
        PlayMoreDialog menu = openMenu(main);
        row(menu, "Add to playlist").performClick();
        assertFalse(menu.isShowing());
        // Waits until the FragAddPlaylist page lists both playlists from getUserPlaylists.
        await(() -> page() instanceof FragAddPlaylist && listed().size() == 2);
        assertEquals("[Sunday, Road]", listed().toString());

        ListView list = (ListView) page().getView();
        // Position 1 is Road, id u2, the only playlist that answer accepts tracks for.
        list.performItemClick(null, 1, 1);
        await(() -> page() == null);
        String added = null;
        // Keeps the last addTracks path that was recorded.
        for (String path : requests) {
            if (path.contains("/playlist/addTracks")) {
                added = path;
            }
        }
        // The path itself is the failure message. If no addTracks was recorded, added stays null
        // and the contains call throws.
        assertTrue(added, added.contains("playlist_id=u2&track_ids=12345&"));
    }

    @Test
    public void aPlaylistThatTakesNoTracksKeepsThePageOpen() throws Exception {
        row(openMenu(main), "Add to playlist").performClick();
        await(() -> page() instanceof FragAddPlaylist && listed().size() == 2);

        ((ListView) page().getView()).performItemClick(null, 0, 0);
        // The tap above hit position 0, Sunday, whose id u1 gets the 503; this waits until that
        // request is recorded.
        await(() -> {
            for (String path : requests) {
                if (path.contains("/playlist/addTracks") && path.contains("playlist_id=u1")) {
                    return true;
                }
            }
            return false;
        });
        // A short pause and an idle let the app handle the failed reply before the page is
        // checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof FragAddPlaylist);
    }

    @Test
    public void viewArtistAndViewAlbumOpenTheirQobuzPagesOnTheBrowseTab() throws Exception {
        row(openMenu(main), "View artist").performClick();
        // The two albums that the artist answer lists for r1 become the artist page's rows.
        await(() -> page() instanceof FragQobuzSeeArtist && listed().size() == 2);
        assertEquals("[Kind of Blue, Milestones]", listed().toString());

        row(openMenu(main), "View album").performClick();
        // The two tracks that the album answer lists for a1 become the album page's rows.
        await(() -> page() instanceof FragNewReleaseDetail && listed().size() == 2);
        assertEquals("[So What, Freddie Freeloader]", listed().toString());
    }

    @Test
    public void withNoQobuzUserOnTheSpeakerTheMenuDoesNotOpen() throws Exception {
        speaker.users.remove("Qobuz");
        PlayMoreDialog menu = new PlayMoreDialog(main);
        menu.showDialog(main, main.getWindow().getDecorView());
        // Waits until the menu has asked the speaker for its user, then gives it 300 ms to react.
        await(() -> speaker.actions.toString().contains("GetUserInfo"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        // No request reached either loopback server.
        assertTrue(requests.isEmpty());
    }
}
