/*
 * Tests the iHeartRadio actions against an HttpServer on a loopback port whose replies are looked
 * up by method and path, and against a Speaker device for the user state. setUp clears the
 * statically kept stations and points the base address at the server, and tearDown restores the
 * default address, so each test starts with no kept stations and its own server. Answers reach
 * callbacks on the main looper, so awaitAnswers idles the Robolectric looper while it polls the
 * answers list. The requests list records each call as method plus URI, which lets tests check how
 * many calls went out and in what order.
 */
package com.galsaza.action.iheartradio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.action.iheartradio.IHeartAccountManager;
import com.galsaza.action.iheartradio.IHeartRadioAccount;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.CustomRadioItem;
import com.galsaza.model.newiheartradio.model.SavedRadioItem;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.Speaker;

/**
 * The iHeartRadio service is a server on loopback, set as the base address; the device's user is
 * asked of a speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IHeartRadioActionsTest {
    private HttpServer server;
    /**
     * Every request seen, as method, a space and the full URI including the query, in arrival
     * order.
     */
    private final List<String> requests = new ArrayList<String>();
    /**
     * Canned bodies keyed either by "METHOD path" or by the path alone; the method-qualified key
     * wins, so one path can answer POST and GET differently.
     */
    private final Map<String, String> replies = new HashMap<String, String>();
    /**
     * Strings the callbacks append; tests assert on their count and order.
     */
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back when the base
        // address is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // getPath drops the query, so a GET of /api/lists/p5?limit=999 looks up "GET
            // /api/lists/p5" first and then "/api/lists/p5".
            String reply = replies.containsKey(exchange.getRequestMethod() + " " + path)
                    ? replies.get(exchange.getRequestMethod() + " " + path) : replies.get(path);
            byte[] body = (reply == null ? "" : reply).getBytes("UTF-8");
            // A missing reply becomes a 404 with an empty body; for HttpServer a length of -1
            // means no body follows, while 0 would mean a chunked body.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Stations kept by another test (from its stand-in) are none of this service's.
        ReflectionHelpers.setStaticField(IHeartRadioActions.class, "stations", null);
        // The base ends in /api, which is why every reply key starts with /api.
        IHeartRadioUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Restoring the default keeps later tests in this JVM from reaching a stopped server.
        IHeartRadioUrls.setBaseUrl(IHeartRadioUrls.DEFAULT_BASE_URL);
    }

    /**
     * Polls for up to ten seconds and idles the main looper each round so posted callbacks run,
     * then asserts the exact count, so an extra answer fails as surely as a missing one.
     */
    private void awaitAnswers(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (answers.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void stationsComeFromTheServiceOnceThenFromWhatIsKept() throws Exception {
        // Two stations; the callback reads index 1, so "Jazz" shows which list came back.
        replies.put("/api/stations", "[{\"id\":\"s1\",\"name\":\"Rock\"},{\"id\":\"s2\",\"name\":\"Jazz\"}]");
        // The podcast page takes the answer under its own name.
        IHeartRadioActions.StationsLoadCallback<StationItem> podcastPage = new IHeartRadioActions.StationsLoadCallback<StationItem>() {
            @Override
            public void onStationsLoaded(List<StationItem> items, boolean fromCache) {
                answers.add(items.get(1).name + (fromCache ? " kept" : " fresh"));
            }
        };
        IHeartRadioActions.requestStations("tag", true, podcastPage);
        awaitAnswers(1);
        // No wait follows this call before its answer is asserted, so the kept list must be
        // delivered during the call itself.
        IHeartRadioActions.requestStations("tag", true, podcastPage);

        assertEquals("Jazz fresh", answers.get(0));
        assertEquals("Jazz kept", answers.get(1));
        // A single request in all proves that the second answer came from the kept list.
        assertEquals(1, requests.size());
        assertEquals("Rock", IHeartRadioActions.getStations().get(0).name);
    }

    @Test
    public void episodeAnswersAndErrorsCarryTheirStationId() throws Exception {
        replies.put("/api/stations/st7/items", "[{\"id\":\"a9\",\"name\":\"Artist radio\",\"type\":\"ARTIST\"}]");
        IHeartRadioActions.EpisodesLoadCallback<CustomRadioItem, String> callback = new IHeartRadioActions.EpisodesLoadCallback<CustomRadioItem, String>() {
            @Override
            public void onLoaded(String id, List<CustomRadioItem> items, boolean fromCache) {
                answers.add(id + ":" + items.get(0).type);
            }

            @Override
            public void onError(String id, Throwable e) {
                answers.add(id + ":error");
            }
        };
        IHeartRadioActions.loadEpisodes("st7", true, callback);
        // No reply for this station: the service answers 404.
        IHeartRadioActions.loadEpisodes("st8", true, callback);
        // The two loads run together, so the answers are checked with contains because their order
        // is not fixed.
        awaitAnswers(2);

        assertTrue(answers.contains("st7:ARTIST"));
        assertTrue(answers.contains("st8:error"));
    }

    @Test
    public void addingSavesInTheCurrentUsersListAndReloadsIt() throws Exception {
        NIHeartRadioGetUserInfoItem user = new NIHeartRadioGetUserInfoItem();
        user.msg = "Auto_Define";
        // The profile id selects the list path /api/lists/p5 used by both the add and the reload.
        user.profileId = "p5";
        IHeartRadioAccount.getInstance().saveUserInfo(user, "dev-add");
        // The POST reply answers the add and the GET reply answers the reload that follows it.
        replies.put("POST /api/lists/p5", "{\"id\":\"a9\",\"type\":\"ARTIST\",\"seed\":\"k9\"}");
        replies.put("GET /api/lists/p5", "[{\"id\":\"a9\",\"type\":\"ARTIST\",\"seed\":\"k9\"}]");

        IHeartRadioActions.addCustomRadio("a9", null, null, new IHeartRadioActions.ActionCallback() {
            @Override
            public void onDone(String key) {
                answers.add("done " + key);
            }

            @Override
            public void onError(Throwable e) {
                answers.add("error");
            }
        });
        awaitAnswers(1);
        // onDone may come before the reload finishes, so the saved list for p5 is polled
        // separately until it appears or ten seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (IHeartRadioActions.getSavedItems("p5") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("POST /api/lists/p5", requests.get(0));
        // The reload asks for up to 999 items starting at offset 0.
        assertEquals("GET /api/lists/p5?limit=999&offset=0", requests.get(1));
        List<SavedRadioItem> saved = IHeartRadioActions.getSavedItems("p5");
        assertEquals("k9", saved.get(0).seed);
    }

    @Test
    public void theDeviceUserIsReadFromTheDeviceKeptAndOnlyTheMatchingStateIsSynced() throws Exception {
        // The speaker listens on a loopback address of its own at the UPnP port.
        Speaker speaker = new Speaker("Attic", "f0e1d2c3-0000-1000-8000-00226c002002", "127.0.20.2", Speaker.UPNP_PORT).start();
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        // Registering the service lets the actions find the device by its uuid; the finally block
        // removes it and stops the speaker so later tests do not see either.
        DeviceServiceManager.getInstance().registerService(device.uuid, new DeviceService(device));
        try {
            // The speaker answers GetUserInfo for iHeartRadio with this user, who is not signed
            // in.
            speaker.users.put("iHeartRadio", "{\"msg\":\"not login\",\"customRadio\":\"0\"}");
            IHeartRadioActions.SyncCallback callback = new IHeartRadioActions.SyncCallback() {
                @Override
                public void onSynced(NIHeartRadioGetUserInfoItem item) {
                    answers.add(item.msg);
                }

                @Override
                public void onError(Throwable e) {
                    answers.add("error");
                }
            };
            IHeartRadioActions.syncDeviceState(device.uuid, false, callback);
            awaitAnswers(1);
            assertTrue(IHeartAccountManager.getInstance().isLoggedOut(device.uuid));
            assertFalse(IHeartAccountManager.getInstance().isLoggedIn(device.uuid));

            // The device is now known as logged out: only the logout sync asks it again.
            IHeartRadioAccount.getInstance().saveUserInfo(IHeartRadioAccount.getInstance().getAccount(device.uuid), device.uuid);
            // Only one of these two syncs reaches the speaker, so one more answer arrives and the
            // GetUserInfo count rises to two.
            IHeartRadioActions.syncLoginState(false, callback);
            IHeartRadioActions.syncLogoutState(false, callback);
            awaitAnswers(2);
            // The two GetUserInfo actions come from the first device sync and the logout sync.
            assertEquals(2, speaker.actions.stream().filter(a -> a.endsWith("GetUserInfo")).count());

            // An answer without a message is an error, and the kept user stays.
            speaker.users.put("iHeartRadio", "{}");
            IHeartRadioActions.syncDeviceState(device.uuid, true, callback);
            awaitAnswers(3);
            assertEquals("error", answers.get(2));
            // customRadio still reads "0" from the first reply, so the failed sync left the kept
            // account as it was.
            assertEquals("0", IHeartRadioAccount.getInstance().getAccount(device.uuid).customRadio);
        } finally {
            DeviceServiceManager.getInstance().removeService(device.uuid);
            speaker.stop();
        }
    }
}
