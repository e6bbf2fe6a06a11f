/*
 * Drives TraceApi end to end under Robolectric against a loopback TraceServer. Each test calls
 * start, which points the singleton at the server and chooses the event path: with the local cache
 * on, events are stored in the database and uploaded encrypted; with it off, they go to
 * RecordingAdapter.reportTrace. Events come from TraceEventBuilder, from posted PageTracker
 * objects, or from lifecycle changes of a Robolectric activity. Uploads, downloads and retries
 * finish asynchronously, so every check waits in await, which idles the paused main looper while
 * it polls. Retry and switch state shared between tests is reset around each test.
 */
package com.n.a.a.config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.trace.sdk.core.config.db.TraceDbHelper;
import com.ximalaya.ting.android.xmtrace.model.PageTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TraceApiTest {
    /**
     * One page, album, with one tracked view, play-1, whose event is named play with dataId 5. The
     * tests expect the type 2 attribute to be sent as its literal expression, so tab becomes
     * songs. They expect the type 1 attribute to be evaluated against the posted model, so title
     * becomes the Song's title.
     */
    private static final String CONFIG = "{\"configs\":[{\"pageId\":\"album\",\"pageName\":\"Album\",\"tracks\":["
            + "{\"viewId\":\"play-1\",\"name\":\"play\",\"dataId\":5,\"metaId\":300,\"attrs\":["
            + "{\"type\":\"2\",\"name\":\"tab\",\"expression\":\"songs\"},"
            + "{\"type\":\"1\",\"name\":\"title\",\"expression\":\"model.title\"}]}]}]}";

    /**
     * setUp replaces this with a new server on a fresh port for each test, and tearDown stops it.
     */
    private TraceServer server;
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty trace
     * list.
     */
    private RecordingAdapter adapter = new RecordingAdapter();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new TraceServer();
        app = RuntimeEnvironment.getApplication();
        // The retry manager is a process-wide singleton. Cancelling here keeps a pending retry or
        // failure count from an earlier test out of this one, which matters to the test that
        // awaits a failure count of exactly 1.
        TraceApi.ConfigRetryManager.getInstance().cancelRetry();
    }

    @After
    public void tearDown() {
        server.stop();
        // UbtSwitch is shared as well, so a switch header answered in one test could otherwise
        // stay in force for the next.
        UbtSwitch.getInstance().setMode("on");
    }

    @Test
    public void eventIsStoredThenUploadedEncryptedWithTheDeviceInfo() throws Exception {
        // On a first start events are sent one by one, so this single event makes an upload of its
        // own.
        start(true);
        new TraceApi.TraceEventBuilder().pageView(100, "home").send();

        // Also waiting for the unreported count to reach 0 checks that the stored row no longer
        // counts once the server has accepted it.
        await(() -> server.uploads.size() == 1 && TraceDbHelper.getInstance(app).getUnreportedCount() == 0);
        // Each upload decrypts to newline-separated JSON: the device info first, then one line per
        // event.
        String[] lines = server.uploads.get(0);
        JSONObject device = new JSONObject(lines[0]);
        assertEquals("android", device.getString("os"));
        assertEquals("audiocast", device.getString("serviceId"));
        JSONObject event = new JSONObject(lines[1]);
        assertEquals("pageview", event.getString("eventName"));
        assertEquals(100, event.getInt("count"));
        assertEquals("home", event.getJSONObject("eventMap").getString("currPage"));
    }

    @Test
    public void downloadedConfigMatchesAClickOnItsView() throws Exception {
        // A level 1 version of 7 makes the client ask /download with version=7, which the query
        // check below expects.
        server.versions = "{\"versions\":[{\"level\":1,\"value\":\"7\"}]}";
        server.config = CONFIG;
        TraceSettings settings = start(true);
        // The downloaded config is written to the cache path, so the file's existence shows that
        // the download finished.
        await(() -> new File(settings.getConfigCachePath()).exists());
        assertTrue(server.queries.contains("/config/v1/download?version=7"));

        Song song = new Song();
        song.title = "Blue";
        // A tracker for view play-1 on page album, with song as the model that the type 1
        // attribute reads from.
        TraceApi.getInstance().post(new PageTracker(0, "play-1", "album", null, null, song));

        // The matched click becomes an ordinary event, so with the cache on it arrives as the
        // second line of an upload.
        await(() -> server.uploads.size() == 1);
        JSONObject event = new JSONObject(server.uploads.get(0)[1]);
        assertEquals("play", event.getString("eventName"));
        assertEquals(5, event.getInt("eventId"));
        assertEquals("songs", event.getJSONObject("eventMap").getString("tab"));
        assertEquals("Blue", event.getJSONObject("eventMap").getString("title"));
        // The version is kept for the next start, so the same config is not fetched again.
        await(() -> "7".equals(versionValue(new TraceSettings(app, adapter, "audiocast", "1.0", server.base()))));
    }

    @Test
    public void sameConfigVersionFromUploadAnswersIsDownloadedOnce() throws Exception {
        // Every upload answer names config version 9, so both uploads report it, and the client
        // must fetch it only once.
        server.uploadAnswer = "{\"configVersion\":\"9\",\"cid\":1}";
        start(true);
        new TraceApi.TraceEventBuilder().clickButton(201).send();
        await(() -> server.uploads.size() == 1);
        new TraceApi.TraceEventBuilder().clickButton(202).send();
        // This waits for both uploads and the first download. The sleep and idle that follow give
        // a second download time to appear before the final count.
        await(() -> server.uploads.size() == 2 && count(server.queries, "/config/v1/download?version=9") == 1);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(server.queries, "/config/v1/download?version=9"));
    }

    @Test
    public void uploadAnswerCanTurnTracingOff() throws Exception {
        // An answer with enable set to false is expected to persist upload_enabled as false, which
        // the await polls.
        server.uploadAnswer = "{\"enable\":false}";
        start(true);
        new TraceApi.TraceEventBuilder().clickButton(200).send();
        await(() -> !TraceSettings.getBoolean(app, "upload_enabled", true));
        assertFalse(TraceApi.getInstance().isEnabled());

        // Once tracing is off, a new event is neither uploaded nor kept: uploads stays at 1 and
        // nothing is left unreported.
        new TraceApi.TraceEventBuilder().clickButton(201).send();
        Thread.sleep(100);
        assertEquals(1, server.uploads.size());
        assertEquals(0, TraceDbHelper.getInstance(app).getUnreportedCount());
    }

    @Test
    public void switchHeaderOffKeepsLaterEventsStored() throws Exception {
        // Every upload answer carries the switch header set to off. The first event still goes up,
        // because the header only arrives with its answer.
        server.switchHeader = "off";
        start(true);
        new TraceApi.TraceEventBuilder().clickButton(200).send();
        await(() -> server.uploads.size() == 1 && TraceDbHelper.getInstance(app).getUnreportedCount() == 0);

        new TraceApi.TraceEventBuilder().clickButton(201).send();
        // The later event stays stored instead, giving one unreported row and no second upload.
        await(() -> TraceDbHelper.getInstance(app).getUnreportedCount() == 1);
        assertEquals(1, server.uploads.size());
    }

    @Test
    public void storedEventsGoUpInOneBatchWhenTheAppGoesToBackground() throws Exception {
        // Not the first start after install, so events are stored, not sent one by one; only
        // the first startUp goes at once.
        new TraceSettings(app, adapter, "audiocast", "1.0", server.base());
        start(true);
        // setup drives the activity to resumed, which brings the app to the foreground and
        // produces the startUp event behind the first upload.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        await(() -> server.uploads.size() == 1 && TraceDbHelper.getInstance(app).getUnreportedCount() == 0);
        new TraceApi.TraceEventBuilder().clickButton(201).send();
        new TraceApi.TraceEventBuilder().clickButton(202).send();
        // Two stored rows and still only one upload, because later events wait for a batch.
        await(() -> TraceDbHelper.getInstance(app).getUnreportedCount() == 2);
        assertEquals(1, server.uploads.size());

        // Stopping the only activity sends the app to the background, which flushes the stored
        // rows in one upload.
        activity.pause().stop();
        await(() -> server.uploads.size() == 2);
        String[] batch = server.uploads.get(1);
        // The device info, then the stored rows in order (the background event may join them).
        assertTrue(batch.length >= 3);
        // The builder's id comes back as count, so the two clicks follow the device line in the
        // order they were sent.
        assertEquals(201, new JSONObject(batch[1]).getInt("count"));
        assertEquals(202, new JSONObject(batch[2]).getInt("count"));
    }

    @Test
    public void foregroundAndBackgroundSendStartUpAndDuration() throws Exception {
        // With the local cache off, events bypass the database and reach the adapter, so this test
        // reads adapter.traces.
        start(false);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        await(() -> adapter.traces.size() == 1);
        JSONObject first = new JSONObject(adapter.traces.get(0));
        assertEquals("startUp", first.getString("eventName"));
        // A first foreground is not a return from the background, so fromBack is 0.
        assertEquals("0", first.getJSONObject("eventMap").getString("fromBack"));

        // A short stay in the foreground before the background event measures its duration.
        Thread.sleep(5);
        activity.pause().stop();
        await(() -> adapter.traces.size() == 2);
        JSONObject background = new JSONObject(adapter.traces.get(1));
        assertEquals("background", background.getString("eventName"));
        assertEquals(10548, background.getInt("count"));
        // Whole seconds, rounded up, so a short stay counts as at least 1.
        assertTrue(Long.parseLong(background.getJSONObject("eventMap").getString("durationTime")) >= 1);

        // Starting the activity again is a return from the background, so the new startUp carries
        // fromBack set to 1.
        activity.start();
        await(() -> adapter.traces.size() == 3);
        assertEquals("1", new JSONObject(adapter.traces.get(2)).getJSONObject("eventMap").getString("fromBack"));
    }

    @Test
    public void pagesCarryTheirSourceModuleAndStayTime() throws Exception {
        start(false);
        // A click with module banner just before a page view, which that view records as
        // prevModule.
        new TraceApi.TraceEventBuilder().click(300, "banner", null).send();
        new TraceApi.TraceEventBuilder().pageView(101, "album").send();
        // This advances the shadow clock by 61.5 s, which rounds up to the durationTime of 62 on
        // album's exit.
        ShadowSystemClock.advanceBy(Duration.ofMillis(61500));
        new TraceApi.TraceEventBuilder().pageExit(102, "album").send();
        // This is an exit for a page that was never viewed, for which the test expects a duration
        // of 0.
        new TraceApi.TraceEventBuilder().pageExit(103, "never").send();
        new TraceApi.TraceEventBuilder().pageView(104, "artist").send();
        await(() -> adapter.traces.size() == 5);

        // Index 0 is the banner click and index 1 is the album view.
        Map<String, String> album = params(1);
        assertEquals("banner", album.get("prevModule"));
        assertEquals("1", album.get("pageShowNum"));
        assertEquals("62", params(2).get("durationTime"));
        assertEquals("0", params(3).get("durationTime"));
        Map<String, String> artist = params(4);
        // prevPage is the last page viewed before artist.
        assertEquals("album", artist.get("prevPage"));
        // The source module is read once.
        assertFalse(artist.containsKey("prevModule"));
    }

    @Test
    public void eventsWithoutServiceOrMetaIdAreDropped() throws Exception {
        start(false);
        // An event with no id and one with id 0 are expected to be dropped, so only the event with
        // id 7 reaches the adapter, as its count.
        new TraceApi.TraceEventBuilder().send();
        new TraceApi.TraceEventBuilder(0, "click").send();
        new TraceApi.TraceEventBuilder(7, "click").send();
        await(() -> adapter.traces.size() == 1);
        // The pause lets a dropped event that was merely late show up before the single trace is
        // confirmed.
        Thread.sleep(50);
        assertEquals(1, adapter.traces.size());
        assertEquals(7, new JSONObject(adapter.traces.get(0)).getInt("count"));
    }

    @Test
    public void failedVersionRequestIsRetriedWhenTheNetworkComesBack() throws Exception {
        // A 500 for the version list counts as one failure in the retry manager.
        server.versionsCode = 500;
        start(true);
        await(() -> TraceApi.ConfigRetryManager.getInstance().getFailureCount() == 1);

        server.versionsCode = 200;
        // A connectivity broadcast prompts the retry, and with the server back at 200 the failure
        // count returns to 0.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> TraceApi.ConfigRetryManager.getInstance().getFailureCount() == 0);
        // The version list was requested exactly twice, once failing and once in the retry.
        // Queries are recorded as path, question mark, query.
        assertEquals(2, count(server.queries, "/config/v1/versions?appVersion=1.0&serviceId=audiocast&type=1"));
    }

    /**
     * The service id and app version given here reappear in the device info and in the version
     * query.
     */
    private TraceSettings start(boolean localCache) {
        TraceSettings settings = new TraceSettings(app, adapter, "audiocast", "1.0", server.base());
        settings.setLocalCacheEnabled(localCache);
        // init starts the startup work, such as the version request, which is why tests await
        // after calling start.
        TraceApi.getInstance().init(app, settings);
        return settings;
    }

    /**
     * Flattens one recorded trace's eventMap into strings. getString gives numbers as text, so the
     * tests compare values such as 1 and 62 as strings.
     */
    private Map<String, String> params(int index) throws Exception {
        JSONObject map = new JSONObject(adapter.traces.get(index)).getJSONObject("eventMap");
        Map<String, String> result = new java.util.HashMap<>();
        for (java.util.Iterator<String> it = map.keys(); it.hasNext(); ) {
            String key = it.next();
            result.put(key, map.getString(key));
        }
        return result;
    }

    /**
     * Reads the config version that a fresh TraceSettings loads, or null if none was kept.
     */
    private static String versionValue(TraceSettings settings) {
        return settings.getConfigVersion() == null ? null : settings.getConfigVersion().value;
    }

    /**
     * Counts exact matches over a copy of the list, so uploads and queries can keep growing while
     * it counts.
     */
    private static int count(List<String> list, String item) {
        int n = 0;
        for (String s : new ArrayList<>(list)) {
            if (s.equals(item)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls for up to 20 s. Robolectric's main looper is paused, so each pass idles it to run work
     * posted to the main thread; without that, lifecycle callbacks and main-thread results would
     * never run and the wait would time out.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The model for the type 1 attribute; the config's expression model.title reads its title
     * field.
     */
    static class Song {
        String title;
    }

    /**
     * Allows tracing and uploads and reports a fixed signed-in user and device. reportTrace keeps
     * each event's JSON for the tests that run with the cache off.
     */
    static class RecordingAdapter implements TraceAdapter {
        /**
         * A copy-on-write list, so await can read it while reports are added.
         */
        final List<String> traces = new CopyOnWriteArrayList<>();

        @Override
        public boolean isTraceEnabled() {
            return true;
        }

        @Override
        public boolean getUploadSwitch() {
            return true;
        }

        @Override
        public int getPushSize() {
            return 30;
        }

        @Override
        public void reportTrace(String type, String eventName, String json) {
            traces.add(json);
        }

        @Override
        public void reportMetrics(String type, String name, Map<String, Object> params) {
        }

        @Override
        public long getUserId() {
            return 42;
        }

        @Override
        public boolean isLoggedIn() {
            return true;
        }

        @Override
        public String getDeviceId() {
            return "dev-1";
        }

        @Override
        public String getDeviceToken() {
            return "token-1";
        }
    }
}
