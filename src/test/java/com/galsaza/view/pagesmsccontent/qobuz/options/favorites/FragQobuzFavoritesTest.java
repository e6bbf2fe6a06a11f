package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzGenresActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Qobuz favorites, from the Qobuz main page: a tab a type, each listing what Qobuz answers;
 * the https proxy setting points at a loopback server that answers as www.qobuz.com with a
 * certificate of the test's own, which the shared client is made to trust.
 */
@RunWith(RobolectricTestRunner.class)
public class FragQobuzFavoritesTest {
    /**
     * The same order is used to save the clients in setUp and to put them back by index in
     * tearDown.
     */
    private static final String[] CLIENT_FIELDS = {"longTimeoutClient", "shortTimeoutClient"};

    private MockWebServer server;
    private final List<OkHttpClient> savedClients = new ArrayList<OkHttpClient>();
    private WAApplication savedApp;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // Lowers MockWebServer's logging to warnings so each request is not logged.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("www.qobuz.com").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        server = new MockWebServer();
        // The true argument makes the server act as a tunnelling proxy: it takes a plain CONNECT
        // first and only then switches to TLS.
        server.useHttps(serverCerts.sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The CONNECT is answered with a reply after which the socket is upgraded to TLS,
                // and the tunnelled Qobuz requests then arrive over it.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                String path = request.getPath();
                // Only albums and artists favorites are answered; their titles and names are what
                // the tab lists must show.
                if (path.startsWith("/api.json/0.2/favorite/getUserFavorites") && path.contains("type=albums")) {
                    return new MockResponse().setBody("{\"albums\":{\"items\":[{\"id\":\"a1\",\"title\":\"Kind of Blue\"},{\"id\":\"a2\",\"title\":\"Time Out\"}]}}");
                }
                if (path.startsWith("/api.json/0.2/favorite/getUserFavorites") && path.contains("type=artists")) {
                    return new MockResponse().setBody("{\"artists\":{\"items\":[{\"id\":\"r1\",\"name\":\"Nina Simone\"}]}}");
                }
                // Every other request, the tracks favorites among them, gets 503, which is what
                // leaves the tracks tab empty.
                return new MockResponse().setResponseCode(503).setBody("busy");
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // Binding port 0 lets the system pick a free port, read back by getPort for the proxy
        // property.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Java's https proxy properties send the app's https traffic to the loopback server
        // instead of the real host.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        HttpClient3 http = HttpClient3.getInstance();
        for (String name : CLIENT_FIELDS) {
            // The fields are declared on HttpClient2 but read from the HttpClient3 singleton,
            // which therefore inherits them; setAccessible is needed because they are not public.
            Field field = HttpClient2.class.getDeclaredField(name);
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(http);
            savedClients.add(client);
            // newBuilder keeps the saved client's other settings and changes only the TLS factory
            // and trust manager, so timeouts stay as the app set them.
            field.set(http, client.newBuilder()
                    .sslSocketFactory(clientCerts.sslSocketFactory(), clientCerts.trustManager()).build());
        }

        savedApp = WAApplication.instance;
        // A new WAApplication has no base context until attachBaseContext is called by reflection
        // with Robolectric's application, after which it can be used as WAApplication.instance.
        WAApplication app = new WAApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        WAApplication.instance = app;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The frame gets R.id.vfrag because that is the container id the fragments are placed in
        // and looked up by.
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.vfrag);
        activity.setContentView(frame);
        // Cleared so genre choices from another test do not change this test's count.
        FragQobuzFavorites.favoriteItems.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The originals are put back by index, relying on savedClients having been filled in
        // CLIENT_FIELDS order.
        HttpClient3 http = HttpClient3.getInstance();
        for (int i = 0; i < CLIENT_FIELDS.length; i++) {
            Field field = HttpClient2.class.getDeclaredField(CLIENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(http, savedClients.get(i));
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // The proxy properties are cleared before the server stops, so nothing else is sent to a
        // closed port.
        server.shutdown();
        WAApplication.instance = savedApp;
        FragQobuzFavorites.favoriteItems.clear();
    }

    /**
     * Runs pending fragment transactions and the main looper first, so a click's fragment change
     * is in place before the lookup by container id.
     */
    private Fragment shown(int id) {
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** Waits for the rows the tab's list gets from the server. */
    private static List<String> rows(ListView list, int count) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s, leaving as soon as the adapter holds at least
        // count items; with count 0 it returns at once.
        for (int i = 0; i < 400 && list.getAdapter().getCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The text compared is each item's String.valueOf, so the asserted lists rely on the
            // model items' toString giving the title or name.
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /**
     * Builds a genre entry with just the name and checked flag the count reads.
     */
    private static GenresItem genre(String name, boolean checked) {
        GenresItem g = new GenresItem();
        g.name = name;
        g.bChecked = checked;
        return g;
    }

    @Test
    public void favoritesFromTheQobuzPageListTheUsersAlbumsAndArtists() throws Exception {
        // The Qobuz main page's first child (index 0) is the row that opens the favorites.
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, new FragQobuzMainContent(), false);
        FragQobuzMainContent main = (FragQobuzMainContent) shown(R.id.vfrag);
        ((ViewGroup) main.getView()).getChildAt(0).performClick();
        FragQobuzFavorites favorites = (FragQobuzFavorites) shown(R.id.vfrag);
        View page = favorites.getView();
        assertEquals("Favorites", ((TextView) page.findViewById(R.id.vtitle)).getText().toString());

        // The albums tab is the one shown first, filled from the type=albums answer.
        Fragment tab = shown(R.id.favorites_container);
        assertTrue(tab instanceof FragFavoriteAlbums);
        // Waits for the two albums the server returns, in the server's order.
        assertEquals("[Kind of Blue, Time Out]", rows((ListView) tab.getView(), 2).toString());

        page.findViewById(R.id.radio_three).performClick();
        tab = shown(R.id.favorites_container);
        assertTrue(tab instanceof FragFavoriteArtists);
        assertEquals("[Nina Simone]", rows((ListView) tab.getView(), 1).toString());

        // A type the server cannot answer leaves its tab empty.
        page.findViewById(R.id.radio_two).performClick();
        tab = shown(R.id.favorites_container);
        assertTrue(tab instanceof FragFavoriteTracks);
        // rows returns at once when waiting for 0, so this sleep gives the failing request time to
        // come back before the count is taken.
        Thread.sleep(300);
        assertEquals(0, rows((ListView) tab.getView(), 0).size());

        // Back leaves the favorites for the Qobuz page.
        page.findViewById(R.id.vback).performClick();
        assertTrue(shown(R.id.vfrag) instanceof FragQobuzMainContent);
    }

    @Test
    public void theGenreCountShowsOnlyWhileSomeButNotAllGenresArePicked() {
        // Opened directly, not through the Qobuz page, since only the count view is checked.
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, new FragQobuzFavorites(), false);
        FragQobuzFavorites favorites = (FragQobuzFavorites) shown(R.id.vfrag);
        TextView count = (TextView) favorites.getView().findViewById(R.id.vgenre_count);
        // With no genres at all the count is hidden.
        assertEquals(View.INVISIBLE, count.getVisibility());

        // Three genres, none checked yet, shared through the static list that the genres activity
        // also works on.
        FragQobuzFavorites.favoriteItems.add(genre("Jazz", false));
        FragQobuzFavorites.favoriteItems.add(genre("Blues", false));
        FragQobuzFavorites.favoriteItems.add(genre("Soul", false));
        // Picked in the genre list.
        QobuzGenresActivity genres = Robolectric.buildActivity(QobuzGenresActivity.class).setup().get();
        ViewGroup list = (ViewGroup) ((ScrollView) ((ViewGroup) genres.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((CheckBox) list.getChildAt(0)).performClick();
        ((CheckBox) list.getChildAt(2)).performClick();
        assertTrue(((GenresItem) FragQobuzFavorites.favoriteItems.get(2)).bChecked);

        // The count is read again on resume, so pause and resume stand in for returning to the
        // page.
        favorites.onPause();
        favorites.onResume();
        assertEquals(View.VISIBLE, count.getVisibility());
        // Two of three checked, neither none nor all, so the count shows "2".
        assertEquals("2", count.getText().toString());
        ((CheckBox) list.getChildAt(1)).performClick();
        favorites.onResume();
        assertEquals(View.INVISIBLE, count.getVisibility());
    }
}
