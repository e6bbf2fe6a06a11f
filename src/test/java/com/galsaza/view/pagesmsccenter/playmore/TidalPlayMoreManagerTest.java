/*
 * Opens the play-more menu for a TIDAL track on the main screen and checks its rows and what each
 * row does. setUp runs a MockWebServer over HTTPS on loopback as the HTTPS proxy, swaps
 * HttpClientProvider's client for one that trusts that server's certificate, and starts a Speaker
 * for a device playing a track whose song id is 5501. The dispatcher keeps the user's favorite
 * track ids in favoriteTracks and logs each request in calls, so tests can assert on both. signIn
 * puts an encrypted user on the speaker, and tearDown puts back the client and clears the proxy
 * settings.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.renlatra.auth.http.HttpClientProvider;
import com.renlatra.auth.session.TidalSessionManager;
import com.sdk.base.util.CipherUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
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
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.openMenu;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.row;

/**
 * The play-more menu of a TIDAL track on the main screen (TidalPlayMoreManager): the speaker
 * stand-in answers who is signed in; the TIDAL API (api.renlatra.com over https) is a loopback
 * server reached through the https.proxyHost setting, keeping the user's favorite track ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class TidalPlayMoreManagerTest {
    private Speaker speaker;
    private DeviceItem device;
    private MusicContentPagersActivity main;
    private MockWebServer api;
    private OkHttpClient savedClient;
    /**
     * Concurrent set because the dispatcher writes it from the server's threads while the test
     * thread reads it.
     */
    private final Set<String> favoriteTracks = new CopyOnWriteArraySet<>();
    /**
     * Each request as "METHOD path body", e.g. "POST /v1/users/7/favorites/tracks trackIds=5501";
     * a request with no body ends in a space.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // WARNING hides MockWebServer's per-request INFO logging.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        // One certificate for the API host is held by the server and is the only one the client
        // side trusts.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.renlatra.com").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        api = new MockWebServer();
        // With tunnelProxy true, the server first takes a plain CONNECT as a proxy would, then
        // switches the socket to TLS.
        api.useHttps(serverCerts.sslSocketFactory(), true);
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The CONNECT is answered with an upgrade so the tunnel then carries TLS; it is
                // not logged in calls.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                String path = request.getPath();
                // The body is consumed here, so the POST branch below reads it back from calls
                // rather than from the request.
                calls.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                if (path.equals("/v1/users/7/favorites/ids") && "GET".equals(request.getMethod())) {
                    StringBuilder ids = new StringBuilder();
                    for (String id : favoriteTracks) {
                        // Joins the ids as quoted JSON strings, e.g. "5501" for one id and
                        // "5501","77" for two, with no leading comma.
                        ids.append(ids.length() == 0 ? "" : ",").append('"').append(id).append('"');
                    }
                    // Only TRACK is filled; ALBUM is always an empty array.
                    return new MockResponse().setBody("{\"TRACK\":[" + ids + "],\"ALBUM\":[]}");
                }
                if (path.equals("/v1/users/7/favorites/tracks") && "POST".equals(request.getMethod())) {
                    // The id is everything after "trackIds=", which is 9 characters long, in the
                    // body just logged, e.g. 5501 from trackIds=5501.
                    favoriteTracks.add(calls.get(calls.size() - 1).substring(calls.get(calls.size() - 1).indexOf("trackIds=") + 9));
                    return new MockResponse().setResponseCode(201);
                }
                if (path.startsWith("/v1/users/7/favorites/tracks/") && "DELETE".equals(request.getMethod())) {
                    // The id is the last path segment, so DELETE /v1/users/7/favorites/tracks/5501
                    // removes 5501.
                    favoriteTracks.remove(path.substring(path.lastIndexOf('/') + 1));
                    return new MockResponse().setResponseCode(200).setBody("{}");
                }
                // Any other path or method gets 404.
                return new MockResponse().setResponseCode(404).setBody("not found");
            }

            @Override
            public MockResponse peek() {
                // While serving CONNECT requests, MockWebServer checks the peeked response; an
                // upgrade here ends the tunnel phase after one CONNECT.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // Port 0 picks a free port, read back below for https.proxyPort.
        api.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // OkHttp's default ProxySelector reads these standard Java properties, so HTTPS requests
        // go through this server whatever host they name.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(api.getPort()));
        // The provider's private client is saved for tearDown and replaced by a copy whose TLS
        // trusts the test certificate.
        Field field = HttpClientProvider.class.getDeclaredField("client");
        field.setAccessible(true);
        savedClient = (OkHttpClient) field.get(HttpClientProvider.getInstance());
        field.set(HttpClientProvider.getInstance(), savedClient.newBuilder()
                .sslSocketFactory(clientCerts.sslSocketFactory(), clientCerts.trustManager()).build());

        speaker = new Speaker("Loft", "f0e1d2c3-0000-1000-8000-00226c000821", "127.0.8.21", Speaker.UPNP_PORT).start();
        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        // Set after the status is parsed; "2.0" gives the full menu, and the last test lowers it
        // to "1.0" to see the short one.
        device.devStatus.tidal_version = "2.0";
        device.devInfoExt.setDlnaTrackSource("Tidal");
        speaker.player.put("source", "Tidal");
        device.devInfoExt.albumInfo.title = "So What";
        device.devInfoExt.albumInfo.artist = "Miles Davis";
        device.devInfoExt.albumInfo.creator = "Miles Davis";
        device.devInfoExt.albumInfo.album = "Kind of Blue";
        // 5501 is the id the menu posts to and deletes from the favorites.
        device.devInfoExt.albumInfo.song_id = 5501;
        device.devInfoExt.albumInfo.AlbumId = "5500";
        device.devInfoExt.albumInfo.ArtistId = "1566";
        // Registered with DeviceServiceManager by uuid rather than set as the current service;
        // tearDown removes it by the same uuid.
        DeviceServiceManager.getInstance().registerService(device.uuid, new DeviceService(device));
        WAApplication.instance.selectedDevice = device;
        // A static flag, set back to false in tearDown.
        FeatureFlags.tabLayout = true;
        // setup() takes the activity to resumed, and the idle runs the work it posted.
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        Field field = HttpClientProvider.class.getDeclaredField("client");
        field.setAccessible(true);
        // Puts back the client saved in setUp.
        field.set(HttpClientProvider.getInstance(), savedClient);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        api.shutdown();
        speaker.stop();
        DeviceServiceManager.getInstance().removeService(device.uuid);
        // The signed-in user is static state in TidalSessionManager, cleared so the next test
        // starts without one.
        TidalSessionManager.clearUserInfo();
        WAApplication.instance.selectedDevice = null;
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
        FeatureFlags.tabLayout = false;
    }

    /** The speaker's user, its token encrypted with the uuid of the speaker's status, as a speaker sends it. */
    private void signIn() {
        // The key is the first 16 characters of the status uuid; a uuid shorter than 16 characters
        // would throw here.
        String token = CipherUtils.encrypt("tok-7", device.devStatus.uuid.substring(0, 16), WAApplication.instance);
        // userId 7 is the user whose favorites paths the dispatcher serves.
        speaker.users.put("Tidal", "{\"access_token\":\"" + token + "\",\"refresh_token\":\"r-7\",\"expires_in\":3600,"
                + "\"user\":{\"userId\":7,\"username\":\"miles\"}}");
    }

    /** The page shown on the browse tab's frame, when it shows a TIDAL page of the class. */
    private String shownTitle(Class<? extends Fragment> page) {
        Fragment frame = main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        // Null until the frame holds an added RootFragment.
        if (!(frame instanceof RootFragment) || !frame.isAdded()) {
            return null;
        }
        List<Fragment> pages = frame.getChildFragmentManager().getFragments();
        // The last child fragment is taken as the page on top.
        Fragment top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        // A title comes back only when that page is of the given class and its view is shown, so
        // callers can poll until it matches.
        return page.isInstance(top) && top.getView() != null && top.getView().isShown() ? ((TextView) top.getView().findViewById(com.galsaza.AudioCastPro.R.id.vtitle)).getText().toString() : null;
    }

    @Test
    public void addToMyMusicKeepsTheTrackInTheUsersTidalFavoritesThenOffersToRemoveIt() throws Exception {
        signIn();
        PlayMoreDialog menu = openMenu(main);
        // A signed-in user with version 2.0 gets the title, blank rows, four TIDAL entries and
        // Sleep Timer.
        assertEquals("[So What, , Add to playlist, Add to my music, View artist, View album, Sleep Timer, ]", rows(menu).toString());
        row(menu, "Add to my music").performClick();
        await(() -> favoriteTracks.contains("5501"));
        // The POST carries the track id as the form field trackIds=5501.
        assertTrue(calls.contains("POST /v1/users/7/favorites/tracks trackIds=5501"));

        // Shown again, the menu finds the track among the favorite ids and offers to remove it.
        menu = openMenu(main);
        row(menu, "Remove from my music").performClick();
        await(() -> favoriteTracks.isEmpty());
        // DELETE has no body, so the logged entry ends with a space.
        assertTrue(calls.contains("DELETE /v1/users/7/favorites/tracks/5501 "));
        menu = openMenu(main);
        // Looked up but not clicked: with favoriteTracks empty again, the menu is expected to
        // offer Add once more.
        row(menu, "Add to my music");
    }

    @Test
    public void artistAlbumAndPlaylistEntriesOpenTidalPagesOnTheBrowseTab() throws Exception {
        signIn();
        PlayMoreDialog menu = openMenu(main);
        row(menu, "View artist").performClick();
        // Pages open asynchronously, so the wait polls until the top page's title is the artist's
        // name.
        await(() -> "Miles Davis".equals(shownTitle(FragTidalCommon.class)));
        assertEquals("Miles Davis", shownTitle(FragTidalCommon.class));

        menu = openMenu(main);
        row(menu, "View album").performClick();
        await(() -> "Kind of Blue".equals(shownTitle(FragTidalCommon.class)));
        assertEquals("Kind of Blue", shownTitle(FragTidalCommon.class));

        // Add to playlist lists the user's playlists to pick one for the track.
        menu = openMenu(main);
        row(menu, "Add to playlist").performClick();
        await(() -> shownTitle(FragTidalMyMusic.class) != null);
        // The playlist page's title is the app's My Playlist string rather than anything from the
        // track.
        assertEquals(main.getString(com.app.colors.R.string.new_tidal_My_Playlist), shownTitle(FragTidalMyMusic.class));
    }

    @Test
    public void aSpeakerWithNoTidalUserShowsNoMenu() throws Exception {
        // Built and shown directly instead of through openMenu, because no menu is expected to
        // appear.
        PlayMoreDialog menu = new PlayMoreDialog(main);
        menu.showDialog(main, main.getWindow().getDecorView());
        // signIn was not called, so the speaker has no user to return for this query.
        await(() -> speaker.actions.toString().contains("GetUserInfo"));
        // Ten rounds of 20 ms with idling give the reply time to be handled before the menu is
        // checked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(menu.isShowing());
        // With no user, no request ever reaches the API server.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anOlderTidalServiceOffersOnlyTheSpeakersEntriesAndAFailedFavoritesLookupOffersToAdd() throws Exception {
        signIn();
        // Lowered after signIn and before the menu opens; version 1.0 leaves only the title, the
        // blanks and Sleep Timer.
        device.devStatus.tidal_version = "1.0";
        PlayMoreDialog menu = openMenu(main);
        assertEquals("[So What, , Sleep Timer, ]", rows(menu).toString());
        menu.dismiss();

        // The favorite ids can't be read: the track is taken as not in my music.
        device.devStatus.tidal_version = "2.1";
        // With the server shut down the favorite ids request fails, and with 2.1 set the menu is
        // expected to offer Add.
        api.shutdown();
        menu = openMenu(main);
        row(menu, "Add to my music");
    }
}
