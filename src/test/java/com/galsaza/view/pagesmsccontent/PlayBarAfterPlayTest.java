/*
 * Plays a Qobuz track and an iHeartRadio station end to end, then checks that the main screen's
 * play bar shows and opens the play page. The SpeakerOnNetwork rule puts the speaker on the
 * network, and a RemoteServer serves the Qobuz catalogue and the iHeartRadio API. The HttpClient3
 * singleton's two OkHttpClient fields are swapped, by reflection, for copies that trust the
 * RemoteServer's certificate. setUp waits for discovery, builds the main activity and taps the
 * speaker's row to select it. The tests then tap through the pages by visible text. tearDown puts
 * the saved clients and the default iHeartRadio URL back and clears the navigation and the
 * selection.
 */
package com.galsaza.view.pagesmsccontent;

import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qobuz.options.search.FragQobuzSearchMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import standin.RemoteServer;

/**
 * A Qobuz track and an iHeartRadio station played from their pages, on the speaker found and picked
 * on the speakers page: the main screen's play bar shows, and a tap on it opens the play page. The
 * Qobuz catalogue is the remote stand-in's, where the hosts file puts www.qobuz.com.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class, qualifiers = "w360dp-h1400dp")
public class PlayBarAfterPlayTest {
    /**
     * Fields declared in HttpClient2 and read on the HttpClient3 instance; tearDown restores them
     * by index in this order.
     */
    private static final String[] CLIENT_FIELDS = {"longTimeoutClient", "shortTimeoutClient"};
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Nook", "f0e1d2c3-0000-1000-8000-00226c000241", "127.0.0.241");
    /**
     * Filled in the same order as CLIENT_FIELDS.
     */
    private final List<OkHttpClient> savedClients = new ArrayList<>();
    private RemoteServer remote;
    private MusicContentPagersActivity main;

    @Before
    public void setUp() throws Exception {
        // The speaker's answers for the two sources: a Qobuz user with an auth token, and an
        // iHeartRadio profile.
        network.speaker.users.put("Qobuz", "{\"msg\":\"Auto_Define\",\"user\":{\"id\":\"42\",\"login\":\"ann\",\"username\":\"ann\"},\"user_auth_token\":\"tok\"}");
        network.speaker.users.put("iHeartRadio", "{\"msg\":\"Auto_Define\",\"customRadio\":\"1\",\"name\":\"nook-user\",\"profileId\":\"p-nook\"}");
        remote = new RemoteServer(0);
        remote.qobuz(InetAddress.getByName("www.qobuz.com"));
        // iHeartRadio requests go under the RemoteServer's /iheart path until tearDown resets the
        // base URL.
        IHeartRadioUrls.setBaseUrl(remote.url() + "/iheart");
        // The shared client trusts the remote stand-in's certificate, as the start's trust store makes it.
        KeyStore certs = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(RemoteServer.trustStore())) {
            // The store from RemoteServer.trustStore() is loaded with its own password.
            certs.load(in, "remote".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(certs);
        // The first manager is cast because OkHttp's sslSocketFactory takes an X509TrustManager
        // alongside the factory.
        X509TrustManager manager = (X509TrustManager) trust.getTrustManagers()[0];
        SSLContext tls = SSLContext.getInstance("TLS");
        // No key managers, so no client certificate is sent; a null random source takes the
        // default.
        tls.init(null, new TrustManager[]{manager}, null);
        for (String name : CLIENT_FIELDS) {
            Field field = HttpClient2.class.getDeclaredField(name);
            field.setAccessible(true);
            // The current client is saved before it is replaced, so tearDown can restore it.
            savedClients.add((OkHttpClient) field.get(HttpClient3.getInstance()));
            // newBuilder copies the existing client's other settings, so only its TLS trust
            // changes.
            field.set(HttpClient3.getInstance(), ((OkHttpClient) field.get(HttpClient3.getInstance())).newBuilder()
                    .sslSocketFactory(tls.getSocketFactory(), manager).build());
        }

        // Waits until discovery knows the speaker's device before the screen is built.
        SpeakerDiscoveryTest.awaitDevice("uuid:" + network.speaker.uuid, true);
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the speaker's row on the speakers page selects it for the pages that follow.
        SpeakersPageTest.row((ViewGroup) main.getWindow().getDecorView(), "Nook").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < CLIENT_FIELDS.length; i++) {
            Field field = HttpClient2.class.getDeclaredField(CLIENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(HttpClient3.getInstance(), savedClients.get(i));
        }
        remote.stop();
        IHeartRadioUrls.setBaseUrl(IHeartRadioUrls.DEFAULT_BASE_URL);
        // Clears the navigation state this test's page changes left behind.
        FragmentNavigator.reset();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    private static View find(View view, String text) {
        // isShown requires every ancestor to be visible, so texts on hidden pages are skipped.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first over children; views that are not groups end the loop at once. The first
        // match in that order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(String text) throws Exception {
        tap(main.getWindow().getDecorView(), text);
    }

    /** Waits for the shown view of that text under root and taps it, or its list row. */
    private void tap(View root, String text) throws Exception {
        // Waits until a shown view with that text exists; it is looked up again below for the tap.
        await(() -> find(root, text) != null);
        View view = find(root, text);
        // Fails with the text if the wait ran out without a match.
        assertNotNull(text, view);
        // List rows usually have no click listener of their own, so the tap goes to the list's
        // item click with the row's position and an id of 0.
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        // Runs what the tap posted before the next step looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The play bar shows, and a tap on it opens the play page. */
    private void assertPlayBarOpensThePlayPage() throws Exception {
        View bar = main.findViewById(R.id.vplay_bar);
        // The bar shows only after the speaker has the play, which arrives asynchronously.
        await(bar::isShown);
        assertTrue(bar.isShown());
        bar.performClick();
        assertEquals(AllPlayControlActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQobuzTrackPlayedFromTheSearchShowsThePlayBar() throws Exception {
        tap("Qobuz");
        // the Qobuz main page opens once the speaker names its user; the browse page has a Search entry too
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragQobuzMainContent);
        // Only views under the Qobuz page are searched, so the browse page's own Search entry is
        // not tapped.
        tap(main.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView(), "Search");
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragQobuzSearchMain);
        // the search page's box row opens the search popup, where the words are typed
        tap(main.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView(), "Search");
        // The popup is the latest window the shadow application saw; the first child of its
        // R.id.vsearch_view is the text field.
        EditText field = (EditText) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.vsearch_view)).getChildAt(0);
        field.setText("five");
        // Submits the words as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The bar stays hidden until something has been played.
        assertFalse(main.findViewById(R.id.vplay_bar).isShown());
        // A result row from the RemoteServer's catalogue.
        tap("Take Five - Dave Brubeck");
        // Done once the speaker holds a queue under the key "five".
        await(() -> network.speaker.queues.containsKey("five"));
        assertPlayBarOpensThePlayPage();
    }

    @Test
    public void anIHeartRadioStationPlayedShowsThePlayBar() throws Exception {
        tap("iHeartRadio");
        // Also hidden before the station is played.
        assertFalse(main.findViewById(R.id.vplay_bar).isShown());
        tap("Coastline 98.1");
        // Done once the speaker's player reports iHeartRadio as its source.
        await(() -> "iHeartRadio".equals(network.speaker.player.get("source")));
        assertPlayBarOpensThePlayPage();
    }
}
