/*
 * Checks the Qobuz search page and the pages it leads to against a loopback catalogue, with a
 * Speaker on the network where playing matters. Two MockWebServers share one dispatcher: one
 * speaks TLS as an https tunnel proxy and the other is a plain http proxy. Both record each
 * request target in requests and answer through answer(), which matches on substrings of the
 * target. A signed-in Qobuz user is put in QobuzSession, and the shared OkHttpClients are swapped
 * for ones trusting the test certificate and restored afterwards. Tests either select a speaker
 * with selectSpeaker or reach the one the SpeakerOnNetwork rule serves through the app's own
 * pages, then drive the page with search, row and the option helpers, polling with await.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.qobuz.QobuzSession;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.dlg.SongOptionsPopup;
import com.galsaza.view.pagesmsccontent.FragMenuContentLT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.SpeakersPageTest;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzGenresActivity;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragPlaylistDetail;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Speaker;

/**
 * The Qobuz search page, from the Qobuz main page, against a loopback catalogue: the https and
 * http proxy settings point at servers that answer as www.qobuz.com (the https one with a
 * certificate of the test's own, which the shared client is made to trust).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class, qualifiers = "w360dp-h1400dp")
public class FragQobuzSearchMainTest {
    /**
     * Saved and restored by index in this order.
     */
    private static final String[] CLIENT_FIELDS = {"longTimeoutClient", "shortTimeoutClient"};
    /**
     * The address of the speaker selectSpeaker starts; it differs from the rule's speaker at
     * 127.0.0.234.
     */
    private static final String SPEAKER_IP = "127.0.0.233";

    /**
     * Albums total 3 with 3 items, so no "See all albums" row; artists total 5 with 1 item, so a
     * "See all artists" row; tracks and playlists list all they found.
     */
    private static final String MILES = "{\"query\":\"miles\","
            + "\"albums\":{\"limit\":3,\"offset\":0,\"total\":3,\"items\":["
            + "{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}},"
            + "{\"id\":\"a2\",\"title\":\"Milestones\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}},"
            + "{\"id\":\"a3\",\"title\":\"Bitches Brew\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}}]},"
            + "\"tracks\":{\"limit\":3,\"offset\":0,\"total\":2,\"items\":["
            + "{\"id\":\"t1\",\"title\":\"So What\",\"performer\":{\"id\":\"r1\",\"name\":\"Miles Davis\"},"
            + "\"album\":{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}}},"
            + "{\"id\":\"t2\",\"title\":\"Blue in Green\",\"performer\":{\"id\":\"r2\",\"name\":\"Bill Evans\"},"
            + "\"album\":{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}}}]},"
            + "\"artists\":{\"limit\":3,\"offset\":0,\"total\":5,\"items\":[{\"id\":\"r1\",\"name\":\"Miles Davis\"}]},"
            + "\"playlists\":{\"limit\":3,\"offset\":0,\"total\":1,\"items\":[{\"id\":\"p1\",\"name\":\"Cool Jazz\"}]}}";

    /**
     * Gives the test a speaker reachable on the network, which the second test finds through
     * discovery and picks on the speakers page.
     */
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Loft", "f0e1d2c3-0000-1000-8000-00226c000234", "127.0.0.234");
    private MockWebServer httpsServer;
    private MockWebServer httpServer;
    /**
     * Synchronized because the servers' threads add to it while the test thread reads it;
     * requested and sent also lock it while iterating.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<OkHttpClient> savedClients = new ArrayList<OkHttpClient>();
    private Speaker speaker;
    private FragmentActivity activity;

    /**
     * Binding port 0 makes the system pick an unused port; the socket is closed and only the
     * number is returned for the speaker.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits (about 10 s at most) for what the page shows. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // idleFor moves Robolectric's main-looper clock on 20 ms each round, so delayed posts also
        // run; the real sleep is only 5 ms a round.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }


    /**
     * The first matching branch wins, and requests that match none get 503, which the "down"
     * searches rely on.
     */
    private static MockResponse answer(String path) {
        if (path.contains("/catalog/search") && path.contains("query=miles")) {
            return new MockResponse().setBody(MILES);
        }
        if (path.contains("/catalog/search") && path.contains("query=chef")) {
            return new MockResponse().setBody("{\"query\":\"chef\",\"tracks\":{\"limit\":3,\"offset\":0,\"total\":1,\"items\":["
                    + "{\"id\":\"t5\",\"title\":\"The Chef\",\"performer\":{\"id\":\"r5\",\"name\":\"Art Blakey\"}}]}}");
        }
        if (path.contains("/catalog/search") && path.contains("query=zzz")) {
            return new MockResponse().setBody("{\"query\":\"zzz\"}");
        }
        // The favorite tracks hold t2 but not t1, which is why "Blue in Green" is offered for
        // deletion and "So What" for adding.
        if (path.contains("/favorite/getUserFavorites") && path.contains("type=tracks")) {
            return new MockResponse().setBody("{\"tracks\":{\"items\":[{\"id\":\"t2\",\"title\":\"Blue in Green\"},{\"id\":\"t7\",\"title\":\"Take Five\"}]}}");
        }
        if (path.contains("/favorite/getUserFavorites") && path.contains("type=albums")) {
            return new MockResponse().setBody("{\"albums\":{\"items\":[{\"id\":\"a1\",\"title\":\"Kind of Blue\"}]}}");
        }
        if (path.contains("/favorite/getUserFavorites") && path.contains("type=artists")) {
            return new MockResponse().setBody("{\"artists\":{\"items\":[{\"id\":\"r3\",\"name\":\"Miles Kane\"}]}}");
        }
        if (path.contains("/genre/list")) {
            return new MockResponse().setBody("{\"genres\":{\"items\":[{\"id\":\"80\",\"name\":\"Jazz\"},{\"id\":\"10\",\"name\":\"Classical\"}]}}");
        }
        // Each kind has 4 found but one shown, so "kind" gets a see-all row under albums, tracks
        // and artists, and no playlists header.
        if (path.contains("/catalog/search") && path.contains("query=kind")) {
            // one of each kind shown, with more found
            return new MockResponse().setBody("{\"albums\":{\"total\":4,\"items\":[{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}}]},"
                    + "\"tracks\":{\"total\":4,\"items\":[{\"id\":\"t1\",\"title\":\"So What\",\"performer\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}}]},"
                    + "\"artists\":{\"total\":4,\"items\":[{\"id\":\"r1\",\"name\":\"Miles Davis\"}]}}");
        }
        // Answers the see-all tracks page, whatever its query.
        if (path.contains("/track/search")) {
            return new MockResponse().setBody("{\"tracks\":{\"items\":[{\"id\":\"t1\",\"title\":\"So What\"},{\"id\":\"t3\",\"title\":\"Freddie Freeloader\"}]}}");
        }
        if (path.contains("/album/search")) {
            return new MockResponse().setBody("{\"albums\":{\"items\":[{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}},"
                    + "{\"id\":\"a2\",\"title\":\"Milestones\",\"artist\":{\"id\":\"r1\",\"name\":\"Miles Davis\"}}]}}");
        }
        // Favorite add and delete and playlist adds just succeed; the tests check they were
        // requested.
        if (path.contains("/favorite/create") || path.contains("/favorite/delete") || path.contains("/playlist/addTracks")) {
            return new MockResponse().setBody("{\"status\":\"success\"}");
        }
        if (path.contains("/artist/search")) {
            return new MockResponse().setBody("{\"artists\":{\"total\":2,\"items\":[{\"id\":\"r1\",\"name\":\"Miles Davis\"},{\"id\":\"r3\",\"name\":\"Miles Kane\"}]}}");
        }
        if (path.contains("/artist/get") && path.contains("artist_id=r3")) {
            return new MockResponse().setBody("{\"id\":\"r3\",\"name\":\"Miles Kane\",\"albums\":{\"items\":[{\"id\":\"k1\",\"title\":\"Colour of the Trap\"}]}}");
        }
        if (path.contains("/album/get") && path.contains("album_id=k1")) {
            return new MockResponse().setBody("{\"id\":\"k1\",\"title\":\"Colour of the Trap\",\"tracks\":{\"items\":[{\"id\":\"k1t1\",\"title\":\"Come Closer\"},{\"id\":\"k1t2\",\"title\":\"Rearrange\"}]}}");
        }
        if (path.contains("/album/get") && path.contains("album_id=a1")) {
            return new MockResponse().setBody("{\"id\":\"a1\",\"title\":\"Kind of Blue\",\"tracks\":{\"items\":[{\"id\":\"t1\",\"title\":\"So What\"},{\"id\":\"t3\",\"title\":\"Freddie Freeloader\"}]}}");
        }
        // This branch needs playlist_id=p1, so a getUserPlaylists request, which also contains
        // "/playlist/get", passes on to the next branch.
        if (path.contains("/playlist/get") && path.contains("playlist_id=p1")) {
            return new MockResponse().setBody("{\"id\":\"p1\",\"tracks\":{\"items\":[{\"id\":\"t9\",\"title\":\"Round Midnight\"}]}}");
        }
        if (path.contains("/playlist/getUserPlaylists")) {
            return new MockResponse().setBody("{\"playlists\":{\"items\":[{\"id\":\"u1\",\"name\":\"Sunday\",\"owner\":{\"id\":\"42\",\"name\":\"ann\"}}]}}");
        }
        return new MockResponse().setResponseCode(503).setBody("busy");
    }

    @Before
    public void setUp() throws Exception {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.qobuz.com").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Over the https server a CONNECT comes first, and its reply upgrades the socket
                // to TLS for the tunnelled requests.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // through the http proxy the request line names the whole address
                String path = request.getRequestLine().split(" ")[1];
                // Every request is recorded before it is answered, failing ones too, so a failed
                // search still counts.
                requests.add(path);
                return answer(path);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        httpsServer = new MockWebServer();
        // The true argument makes this server take a plain CONNECT before switching to TLS, as a
        // tunnelling proxy.
        httpsServer.useHttps(serverCerts.sslSocketFactory(), true);
        httpsServer.setDispatcher(dispatcher);
        httpsServer.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        httpServer = new MockWebServer();
        // No TLS on this one: it receives http requests as a plain proxy.
        httpServer.setDispatcher(dispatcher);
        httpServer.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Java's proxy properties route https and http traffic to the two servers instead of the
        // real hosts.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsServer.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpServer.getPort()));
        HttpClient3 http = HttpClient3.getInstance();
        for (String name : CLIENT_FIELDS) {
            // The fields are declared on HttpClient2 and read from the HttpClient3 singleton,
            // which inherits them; copies keep all settings but the TLS trust.
            Field field = HttpClient2.class.getDeclaredField(name);
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(http);
            savedClients.add(client);
            field.set(http, client.newBuilder()
                    .sslSocketFactory(clientCerts.sslSocketFactory(), clientCerts.trustManager()).build());
        }

        QobuzGetUserInfoItem user = new QobuzGetUserInfoItem();
        // A user is put in the session here so that Qobuz pages open signed in; the discovery test
        // clears it to make the app read the user from the speaker.
        user.msg = "Auto_Define";
        user.username = "ann";
        user.login = "ann";
        user.id = "42";
        user.auth_token = "tok";
        QobuzSession.getInstance().setUserInfo(user);

        // A bare activity whose content is a frame with R.id.vfrag, the container the Qobuz pages
        // are placed in and looked up by.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.vfrag);
        activity.setContentView(frame);
    }

    @After
    public void tearDown() throws Exception {
        HttpClient3 http = HttpClient3.getInstance();
        // Originals go back in CLIENT_FIELDS order, matching the order they were saved.
        for (int i = 0; i < CLIENT_FIELDS.length; i++) {
            Field field = HttpClient2.class.getDeclaredField(CLIENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(http, savedClients.get(i));
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        httpsServer.shutdown();
        httpServer.shutdown();
        QobuzSession.getInstance().setUserInfo(null);
        // Only tests that called selectSpeaker started this speaker; the rule's speaker is handled
        // by the rule.
        if (speaker != null) {
            speaker.stop();
        }
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        // FragmentNavigator is reset along with the global device, service, logger, scan and
        // services, so no page state carries into the next test.
        FragmentNavigator.reset();
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /**
     * Runs pending transactions and the main looper so a click's page change is in place before
     * looking up what the container holds.
     */
    private Fragment shown() {
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** The Qobuz main page, its Search row, then the words typed in the search box's popup. */
    private FragQobuzSearchMain search(String words) throws Exception {
        // A page already showing is reused, so a second search runs on the same page and its rows
        // replace the first's.
        if (!(shown() instanceof FragQobuzSearchMain)) {
            FragmentNavigator.replaceFragment(activity, R.id.vfrag, new FragQobuzMainContent(), false);
            ((ViewGroup) shown().getView()).getChildAt(1).performClick();
        }
        FragQobuzSearchMain page = (FragQobuzSearchMain) shown();
        // the search box is the first row
        await(() -> row(page, 0) != null);
        row(page, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the search row opens a popup, taken as the latest popup shown by the
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText field = (EditText) ((ViewGroup) popup.getContentView().findViewById(R.id.vsearch_view)).getChildAt(0);
        field.setText(words);
        // Firing the search action on the field is what sends the query, as the keyboard's search
        // key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return page;
    }

    /**
     * The result list sits inside a pull-to-refresh view, whose refreshable view is the ListView
     * itself.
     */
    private static ListView list(FragQobuzSearchMain page) {
        return ((com.pulltorefresh.library.view.PTRListView) page.getView().findViewById(R.id.vlist)).getRefreshableView();
    }

    /** The shown result rows' texts (the list's pull header left out). */
    private static List<String> rows(FragQobuzSearchMain page) {
        ListView list = list(page);
        List<String> texts = new ArrayList<String>();
        // Only laid-out children are read; the tall screen set in @Config keeps every row of these
        // results laid out at once.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only visible TextView children count, which leaves out the pull header and any
            // hidden row.
            if (child instanceof TextView && child.isShown()) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }

    private static View row(FragQobuzSearchMain page, int index) {
        ListView list = list(page);
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // seen counts TextView rows only and is compared before being incremented, so index 0
            // is the first TextView row; fewer rows than asked give null.
            if (list.getChildAt(i) instanceof TextView && seen++ == index) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View row(FragQobuzSearchMain page, String text) {
        ListView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        // The failure message lists the rows shown, to tell a missing row from a mistyped one.
        throw new AssertionError("no row " + text + " in " + rows(page));
    }

    /** The shown rows of a plain list page. */
    private static List<String> listRows(Fragment page) {
        // The page's root view must be the ListView and each child a TextView, or the casts fail.
        ListView list = (ListView) page.getView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Matches on any part of a recorded target, so the raw query text, not the XML-escaped form,
     * is what is searched for.
     */
    private boolean requested(String part) {
        synchronized (requests) {
            for (String path : requests) {
                if (path.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void awaitRows(final FragQobuzSearchMain page, List<String> expected) throws Exception {
        // Polls like await, up to 400 rounds, leaving as soon as the shown rows equal the expected
        // list exactly.
        for (int i = 0; i < 400 && !rows(page).equals(expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(expected, rows(page));
    }

    /**
     * What "miles" shows: the search box row, then each kind's header and rows, "See all artists"
     * because 5 artists were found but one listed, and no see-all row for the 3 albums.
     */
    private static final List<String> MILES_ROWS = java.util.Arrays.asList("miles",
            "Albums", "Kind of Blue - Miles Davis", "Milestones - Miles Davis", "Bitches Brew - Miles Davis",
            "Tracks", "So What - Miles Davis", "Blue in Green - Bill Evans",
            "Artists", "Miles Davis", "See all artists",
            "Playlists", "Cool Jazz");

    /** A speaker stand-in, selected. */
    private DeviceService selectSpeaker() throws Exception {
        // A second speaker with its own uuid and address, started on Speaker.UPNP_PORT and a free
        // port; it is kept in the field so tearDown can stop it.
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000233", SPEAKER_IP, Speaker.UPNP_PORT, freePort()).start();
        DeviceItem device = new DeviceItem();
        device.IP = SPEAKER_IP;
        device.uuid = "uuid:" + speaker.uuid;
        // devStatus carries the same uuid without the "uuid:" prefix used on device.uuid.
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = speaker.uuid;
        WAApplication.instance.selectedDevice = device;
        DeviceService service = new DeviceService(device);
        // The service is returned so a test can call refreshDevices on it.
        WAApplication.instance.setCurrentService(service);
        return service;
    }

    @Test
    public void aSearchListsEachKindAndATrackTapPlaysTheSearchOnTheSpeakerFromThatTrack() throws Exception {
        selectSpeaker();
        final FragQobuzSearchMain page = search("miles");
        awaitRows(page, MILES_ROWS);
        assertEquals("Qobuz Search", ((TextView) page.getView().findViewById(R.id.vtitle)).getText().toString());

        // three albums (all there are: no see-all row) stand above the tracks; the second track
        // plays the search's tracks from the second
        row(page, "Blue in Green - Bill Evans").performClick();
        // Tapping the second track row makes the speaker's current index "2", counting from 1
        // among the tracks, not among all rows.
        await(() -> "2".equals(speaker.player.get("plicurr")));
        String queue = speaker.queues.get("miles");
        assertTrue(queue, queue.contains("<SourceName>Qobuz</SourceName>"));
        // The queue stores the search URL XML-escaped, so "&" appears as "&amp;"; the limit of 3
        // is the page's own search size.
        assertTrue(queue, queue.contains("catalog/search?limit=3&amp;offset=0&amp;query=miles"));
    }

    /** The list page shown in the favorites' tab container. */
    private Fragment tab() {
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.favorites_container);
    }

    @Test
    public void fromTheSpeakerPickedTheFavoritesRowsOpenOrPlayTheGenresListAndTheSeeAllPagesListAndPlay() throws Exception {
        // the speaker found is picked on the speakers page; the browse page's Qobuz row reads its
        // Qobuz user and opens the Qobuz page
        network.speaker.users.put("Qobuz", "{\"msg\":\"Auto_Define\",\"user\":{\"id\":\"42\",\"login\":\"ann\"},\"user_auth_token\":\"tok\"}");
        QobuzSession.getInstance().setUserInfo(null);
        // Waits until discovery has found the rule's speaker before the app's pages are built.
        SpeakerDiscoveryTest.awaitDevice("uuid:" + network.speaker.uuid, true);
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // From here shown() and tab() look in the main activity's fragment manager.
        activity = main;
        shadowOf(Looper.getMainLooper()).idle();
        SpeakersPageTest.row((ViewGroup) main.getWindow().getDecorView(), "Loft").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The browse page is found among the activity's fragments; its first child holds the
        // source rows, of which the one reading "Qobuz" is clicked.
        Fragment browse = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragMenuContentLT).findFirst().get();
        ViewGroup sources = (ViewGroup) ((ViewGroup) browse.getView()).getChildAt(0);
        for (int i = 0; i < sources.getChildCount(); i++) {
            if (sources.getChildAt(i) instanceof TextView && "Qobuz".equals(((TextView) sources.getChildAt(i)).getText().toString())) {
                sources.getChildAt(i).performClick();
            }
        }
        await(() -> shown() instanceof FragQobuzMainContent);

        // the favorites' more button lists the genres
        ((ViewGroup) shown().getView()).getChildAt(0).performClick();
        final View favorites = shown().getView();
        favorites.findViewById(R.id.vmore).performClick();
        // The more button starts QobuzGenresActivity; it is built from the started intent so it
        // gets the same extras.
        QobuzGenresActivity genres = Robolectric.buildActivity(QobuzGenresActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ViewGroup boxes = (ViewGroup) ((ScrollView) ((ViewGroup) genres.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The two genres from /genre/list become two checkboxes, in the server's order.
        await(() -> boxes.getChildCount() == 2);
        assertEquals("Classical", ((CheckBox) boxes.getChildAt(1)).getText().toString());

        // a favorite album opens its tracks, a favorite track plays the favorite tracks from it,
        // a favorite artist opens its albums
        final Fragment albums = tab();
        await(() -> listRows(albums).equals(Collections.singletonList("Kind of Blue")));
        ((ListView) albums.getView()).performItemClick(null, 0, 0);
        final Fragment album = shown();
        assertTrue(album instanceof FragNewReleaseDetail);
        await(() -> listRows(album).equals(java.util.Arrays.asList("So What", "Freddie Freeloader")));
        activity.getSupportFragmentManager().popBackStackImmediate();
        favorites.findViewById(R.id.radio_two).performClick();
        final Fragment tracks = tab();
        await(() -> listRows(tracks).equals(java.util.Arrays.asList("Blue in Green", "Take Five")));
        ((ListView) tracks.getView()).performItemClick(null, 1, 1);
        await(() -> "2".equals(network.speaker.player.get("plicurr")));
        String queue = network.speaker.queues.get("Favorites");
        // The queue named "Favorites" plays the favorites request for tracks, stored with "&amp;"
        // escaping.
        assertTrue(queue, queue.contains("/favorite/getUserFavorites?app_id=") && queue.contains("&amp;type=tracks&amp;"));
        favorites.findViewById(R.id.radio_three).performClick();
        final Fragment artists = tab();
        await(() -> listRows(artists).equals(Collections.singletonList("Miles Kane")));
        ((ListView) artists.getView()).performItemClick(null, 0, 0);
        final Fragment artist = shown();
        assertTrue(artist instanceof FragQobuzSeeArtist);
        await(() -> listRows(artist).equals(Collections.singletonList("Colour of the Trap")));

        // the search finds more of each kind than it shows: the see-all rows list them, and a
        // track tapped on the see-all tracks page plays them from it
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Back leaves the favorites for the Qobuz page, whose second child is the Search row.
        favorites.findViewById(R.id.vback).performClick();
        ((ViewGroup) shown().getView()).getChildAt(1).performClick();
        final FragQobuzSearchMain page = search("kind");
        // Each kind found 4 but shows 1, so each gets a see-all row; the absence of a Playlists
        // header follows from the answer having none.
        List<String> found = java.util.Arrays.asList("kind", "Albums", "Kind of Blue - Miles Davis", "See all albums",
                "Tracks", "So What - Miles Davis", "See all tracks", "Artists", "Miles Davis", "See all artists");
        awaitRows(page, found);
        row(page, "See all albums").performClick();
        final Fragment allAlbums = shown();
        assertTrue(allAlbums instanceof FragSeeAllAlbums);
        await(() -> listRows(allAlbums).equals(java.util.Arrays.asList("Kind of Blue - Miles Davis", "Milestones - Miles Davis")));
        // After coming back the rows are awaited again before the next row is looked up.
        activity.getSupportFragmentManager().popBackStackImmediate();
        awaitRows(page, found);
        row(page, "See all tracks").performClick();
        final Fragment allTracks = shown();
        await(() -> listRows(allTracks).equals(java.util.Arrays.asList("So What", "Freddie Freeloader")));
        ((ListView) allTracks.getView()).performItemClick(null, 0, 0);
        // Tapping the first track on the see-all page plays from index "1".
        await(() -> "1".equals(network.speaker.player.get("plicurr")));
        queue = network.speaker.queues.get("kind");
        // The see-all tracks page asks with limit 100, and the queue keeps that request under the
        // name "kind".
        assertTrue(queue, queue.contains("/track/search?app_id=") && queue.contains("query=kind&amp;limit=100&amp;offset=0"));
    }

    @Test
    public void afterASearchWithAlbumsATracksOnlySearchPlaysAndOffersTheTrackTapped() throws Exception {
        selectSpeaker();
        final FragQobuzSearchMain page = search("miles");
        awaitRows(page, MILES_ROWS);
        // The same page is reused, so the "chef" rows replace the "miles" ones.
        search("chef");
        awaitRows(page, java.util.Arrays.asList("chef", "Tracks", "The Chef - Art Blakey"));

        // the albums of the search before are not counted above the track
        row(page, "The Chef - Art Blakey").performClick();
        // Index "1" shows the one "chef" track is counted from its own list, with the earlier
        // search's three albums not added before it.
        await(() -> speaker.queues.containsKey("chef") && "1".equals(speaker.player.get("plicurr")));
        // t5 is not among the favorite tracks, so the first option offers adding it.
        assertEquals("Add to Favorites", optionTitles(options(page, "The Chef - Art Blakey")).get(0));
    }

    @Test
    public void anAlbumsTrackTapPlaysTheAlbumOnTheSpeakerFromThatTrack() throws Exception {
        selectSpeaker();
        final FragQobuzSearchMain page = search("miles");
        awaitRows(page, MILES_ROWS);
        row(page, "Kind of Blue - Miles Davis").performClick();
        final Fragment album = shown();
        await(() -> listRows(album).equals(java.util.Arrays.asList("So What", "Freddie Freeloader")));

        ((ListView) album.getView()).performItemClick(null, 1, 1);
        await(() -> "2".equals(speaker.player.get("plicurr")));
        String queue = speaker.queues.get("Kind of Blue");
        assertTrue(queue, queue.contains("<SourceName>Qobuz</SourceName>"));
        assertTrue(queue, queue.contains("/album/get?album_id=a1&amp;"));
    }

    @Test
    public void noResultAndAFailedSearchShowTheNoResultHint() throws Exception {
        // An answer naming no kind shows the hint with the words searched.
        final FragQobuzSearchMain page = search("zzz");
        final TextView hint = (TextView) page.getView().findViewById(R.id.vemptyHint);
        await(() -> hint.isShown() && "No matching results for \"zzz\"".equals(hint.getText().toString()));
        // Only the search box row remains.
        assertEquals(Collections.singletonList("zzz"), rows(page));

        // the catalogue does not answer: only the search box stays
        search("down");
        await(() -> hint.isShown() && "No matching results for \"down\"".equals(hint.getText().toString()));
        assertEquals(Collections.singletonList("down"), rows(page));
        assertTrue(requested("query=down"));
    }

    /**
     * Counts the recorded targets containing part, under the list's lock as in requested.
     */
    private int sent(String part) {
        synchronized (requests) {
            int count = 0;
            for (String path : requests) {
                if (path.contains(part)) {
                    count++;
                }
            }
            return count;
        }
    }

    @Test
    public void aFailedSearchIsSentAgainWhenTheSameWordsAreSearchedAgain() throws Exception {
        final FragQobuzSearchMain page = search("down");
        final TextView hint = (TextView) page.getView().findViewById(R.id.vemptyHint);
        await(() -> hint.isShown());
        // The count after the first failed search; the repeat must raise it, so a failed result is
        // not reused.
        final int first = sent("query=down");

        search("down");
        await(() -> sent("query=down") > first);
    }

    /** Long press on a track row: its song options show. */
    private SongOptionsPopup options(final FragQobuzSearchMain page, String track) throws Exception {
        // A long press on the named row opens the song options, found as the latest popup once it
        // is a showing SongOptionsPopup.
        row(page, track).performLongClick();
        await(() -> {
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest instanceof SongOptionsPopup && latest.isShowing();
        });
        return (SongOptionsPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<String> optionTitles(SongOptionsPopup popup) {
        ListView list = (ListView) popup.getContentView().findViewById(R.id.vlist);
        List<String> titles = new ArrayList<String>();
        // the options lie between the track's header row and the cancel row
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.vtitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aTracksOptionsAddItToOrDeleteItFromTheFavoritesItIsInAndOpenItsAlbum() throws Exception {
        final FragQobuzSearchMain page = search("miles");
        awaitRows(page, MILES_ROWS);

        SongOptionsPopup popup = options(page, "So What - Miles Davis");
        // Adapter positions 1 to 5 hold these five options, so 1 is the favorites option, 2
        // playlists, 3 Play next and 5 See Album.
        assertEquals(java.util.Arrays.asList("Add to Favorites", "Add to Playlists", "Play next", "See Artist", "See Album"),
                optionTitles(popup));
        ((ListView) popup.getContentView().findViewById(R.id.vlist)).performItemClick(null, 1, 1);
        // Position 1 adds t1 to the favorites; the raw query text is matched, so "&" appears
        // unescaped.
        await(() -> requested("/favorite/create?app_id=") && requested("&track_ids=t1&"));
        assertTrue(!popup.isShowing());

        // Blue in Green is among the user's favorite tracks
        popup = options(page, "Blue in Green - Bill Evans");
        // t2 is among the favorite tracks, so the first option now deletes it.
        assertEquals("Delete from Favorites", optionTitles(popup).get(0));
        ((ListView) popup.getContentView().findViewById(R.id.vlist)).performItemClick(null, 1, 1);
        await(() -> requested("/favorite/delete?app_id=") && requested("&track_ids=t2&"));

        // See Album opens the track's album
        popup = options(page, "So What - Miles Davis");
        ((ListView) popup.getContentView().findViewById(R.id.vlist)).performItemClick(null, 5, 5);
        final Fragment album = shown();
        assertTrue(album instanceof FragNewReleaseDetail);
        await(() -> listRows(album).equals(java.util.Arrays.asList("So What", "Freddie Freeloader")));
    }

    @Test
    public void playNextQueuesTheTrackAfterTheOneTheSpeakerPlaysFromAList() throws Exception {
        final DeviceService service = selectSpeaker();
        final FragQobuzSearchMain page = search("miles");
        awaitRows(page, MILES_ROWS);

        // the speaker plays no list yet: Play next is offered greyed and does nothing
        SongOptionsPopup popup = options(page, "So What - Miles Davis");
        ((ListView) popup.getContentView().findViewById(R.id.vlist)).performItemClick(null, 3, 3);
        popup.dismiss();

        row(page, "Blue in Green - Bill Evans").performClick();
        await(() -> "2".equals(speaker.player.get("plicurr")));
        // After a track is played the device info is refreshed, and the test waits until it
        // reports the network song list as the play medium.
        service.refreshDevices();
        await(() -> WAApplication.instance.selectedDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK"));
        // The earlier Play next must have appended nothing to the speaker.
        assertTrue(speaker.appended.isEmpty());

        popup = options(page, "So What - Miles Davis");
        ((ListView) popup.getContentView().findViewById(R.id.vlist)).performItemClick(null, 3, 3);
        await(() -> !speaker.appended.isEmpty());
        String next = speaker.appended.get(0);
        assertTrue(next, next.contains("So What") && next.contains("<Source>Qobuz</Source>"));
        // Exactly one entry appended: this track, with Qobuz as its source.
        assertEquals(1, speaker.appended.size());
    }

    @Test
    public void addToPlaylistsAddsTheTrackToThePlaylistPicked() throws Exception {
        final FragQobuzSearchMain page = search("miles");
        awaitRows(page, MILES_ROWS);
        SongOptionsPopup popup = options(page, "So What - Miles Davis");
        ((ListView) popup.getContentView().findViewById(R.id.vlist)).performItemClick(null, 2, 2);

        // Position 2, Add to Playlists, starts TabQobuzMgtActivity, which is then built from that
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabQobuzMgtActivity.class.getName(), intent.getComponent().getClassName());
        TabQobuzMgtActivity mgt = Robolectric.buildActivity(TabQobuzMgtActivity.class, intent).setup().get();
        final ListView list = (ListView) ((ViewGroup) mgt.findViewById(android.R.id.content)).getChildAt(0);
        // The list's first child is a header naming the track; the second is the user's playlist
        // from getUserPlaylists.
        await(() -> list.getChildCount() == 2 && "Sunday".equals(((TextView) list.getChildAt(1)).getText().toString()));
        assertEquals("Add to Playlists: So What", ((TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Picking the playlist sends u1 and the track t1 together, and the activity finishes
        // afterwards.
        await(() -> requested("/playlist/addTracks?app_id=") && requested("playlist_id=u1&track_ids=t1&"));
        await(mgt::isFinishing);
    }

    @Test
    public void seeAllArtistsLeadsToAnArtistsAlbumsAndAnAlbumsTracks() throws Exception {
        final FragQobuzSearchMain page = search("miles");
        awaitRows(page, MILES_ROWS);

        row(page, "See all artists").performClick();
        final Fragment artists = shown();
        assertTrue(artists instanceof FragSeeAllArtists);
        await(() -> listRows(artists).equals(java.util.Arrays.asList("Miles Davis", "Miles Kane")));
        // The see-all artists page searches with limit 100 and the same query words.
        assertTrue(requested("/artist/search?app_id=") && requested("query=miles&limit=100&offset=0"));

        ((ListView) artists.getView()).performItemClick(null, 1, 1);
        final Fragment artist = shown();
        assertTrue(artist instanceof FragQobuzSeeArtist);
        await(() -> listRows(artist).equals(Collections.singletonList("Colour of the Trap")));

        ((ListView) artist.getView()).performItemClick(null, 0, 0);
        final Fragment album = shown();
        assertTrue(album instanceof FragNewReleaseDetail);
        await(() -> listRows(album).equals(java.util.Arrays.asList("Come Closer", "Rearrange")));

        // back to the search page, whose playlist opens its tracks
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown() instanceof FragQobuzSearchMain);
        awaitRows(page, MILES_ROWS);
        // The playlist row opens FragPlaylistDetail with p1's tracks.
        row(page, "Cool Jazz").performClick();
        final Fragment playlist = shown();
        assertTrue(playlist instanceof FragPlaylistDetail);
        await(() -> listRows(playlist).equals(Collections.singletonList("Round Midnight")));
    }
}
