/*
 * Robolectric tests of how an album's tracks are sent to the selected speaker, plus the shared
 * formatting helpers and track list rows. setUp starts a Speaker on a loopback address and makes
 * it both the application's selected device and its current DeviceService, which
 * XmlyPlaylistUtils.sendPlayQueue uses to reach it. Tests then read what the Speaker recorded: the
 * queue named CurrentQueue, the separately appended rest of the list, and the player status.
 * tearDown clears these application-wide fields so no later test talks to a stopped speaker.
 */
package com.galsaza.newXmly;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fmxos.platform.sdk.XmlyAlbum;
import com.fmxos.platform.sdk.XmlyTrack;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A Ximalaya album's tracks queued on the current speaker (the speaker stand-in), and the album's track rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class XmlyQueueTest {
    /**
     * The speaker listens on this address and the device item points at the same address, so the
     * service's requests reach it.
     */
    private static final String ADDRESS = "127.0.0.14";
    private Speaker speaker;
    /**
     * The album title contains an ampersand, which lets the tests check XML escaping in the
     * queue's list name.
     */
    private final XmlyAlbum album = new XmlyAlbum("al9", "Tales & Songs", "", "", "Lin", 0, 0, false, false, null);

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Study", "a1b2c3d4-e5f6-0001-0000-000000000014", ADDRESS, Speaker.UPNP_PORT).start();
        DeviceItem item = new DeviceItem();
        item.IP = ADDRESS;
        // The item's uuid carries the "uuid:" prefix, while devStatus takes the plain value from
        // the speaker's own status.
        item.uuid = "uuid:" + speaker.uuid;
        item.devStatus = new DeviceProperty();
        item.devStatus.uuid = (String) speaker.status.get("uuid");
        WAApplication.instance.selectedDevice = item;
        // With no current service nothing is sent, as the third test shows, so this line is what
        // connects sendPlayQueue to the speaker.
        WAApplication.instance.setCurrentService(new DeviceService(item));
    }

    @After
    public void tearDown() {
        speaker.stop();
        WAApplication.instance.setCurrentService(null);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.stopAllServices();
    }

    /**
     * Track i gets id "t"+i, a duration of 61+i seconds, a play count of 12345*i and a play URI
     * ending in t{i}.mp3. For example, track 2 lasts 63 s, which appears as 63000 ms in the
     * metadata, and track 1 counts 12345 plays, shown as 1万.
     */
    private static List<XmlyTrackItem> tracks(int count) {
        List<XmlyTrackItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            XmlyTrackItem item = new XmlyTrackItem();
            item.populate(new XmlyTrack("t" + i, "Track " + i, "Lin", "", "http://img/" + i, "al9", "Tales & Songs", 0, 61 + i, false, 12345L * i));
            item.setPlayUri("http://127.0.0.1/xmly/t" + i + ".mp3");
            list.add(item);
        }
        return list;
    }

    private static SourceItemBase source() {
        SourceItemBase source = new SourceItemBase();
        source.Source = "Ximalaya";
        return source;
    }

    /**
     * Waits up to 400 rounds of 50 ms, about 20 seconds, idling the main looper each time; both
     * the play status and an appended list are needed. On failure the message lists the actions
     * received and the queue names.
     */
    private void awaitPlay() throws InterruptedException {
        // Each SOAP answer comes back on the main thread, which sends the next action.
        // The rest of the list is appended alongside the play request: both are waited for.
        for (int i = 0; i < 400 && (!"play".equals(speaker.player.get("status")) || speaker.appended.isEmpty()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(speaker.actions + " " + speaker.queues.keySet(), "play", speaker.player.get("status"));
    }

    /**
     * split with limit -1 keeps trailing empty pieces, so a part at the very end still counts; the
     * count is pieces minus one. Example: "a<URL>b<URL>" splits into "a", "b", "" and gives 2.
     */
    private static int count(String context, String part) {
        return context.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void theAlbumPlaysFromTheChosenTrackWithTheRestAppended() throws Exception {
        // Start index 2 of 5: the current queue starts at t2 with track number 2, and the appended
        // rest holds three URLs in wrap-around order t4, t0, t1.
        XmlyPlaylistUtils.sendPlayQueue(source(), album, tracks(5), 2);
        awaitPlay();
        String queue = speaker.queues.get("CurrentQueue");
        assertTrue(queue, queue.contains("<ListName>Tales &amp; Songs</ListName>"));
        assertTrue(queue.contains("<SourceName>Ximalaya</SourceName>") && queue.contains("<TrackNumber>2</TrackNumber>"));
        assertTrue(queue.indexOf("t2.mp3") < queue.indexOf("t3.mp3"));
        // The track's metadata travels escaped, with its duration in milliseconds.
        assertTrue(queue.contains("duration=&quot;63000&quot;"));
        assertEquals(1, speaker.appended.size());
        String rest = speaker.appended.get(0);
        assertEquals(3, count(rest, "<URL>"));
        assertTrue(rest.indexOf("t4.mp3") < rest.indexOf("t0.mp3") && rest.indexOf("t0.mp3") < rest.indexOf("t1.mp3"));
    }

    @Test
    public void aSingleTrackIsSentTwiceAndLongAlbumsAreCutToAHundred() throws Exception {
        XmlyPlaylistUtils.sendPlayQueue(source(), album, tracks(1), 0);
        awaitPlay();
        // With one track the current queue carries t0's URL twice.
        assertEquals(2, count(speaker.queues.get("CurrentQueue"), "t0.mp3</URL>"));
        // The pending list goes along empty.
        assertEquals(0, count(speaker.appended.get(0), "<URL>"));
        assertTrue(speaker.appended.get(0).contains("<TrackNumber>0</TrackNumber>"));

        // Resets the recorded state so the next awaitPlay waits for the new request rather than
        // passing on the old status.
        speaker.player.put("status", "stop");
        speaker.appended.clear();
        // 150 tracks from index 120: the appended rest runs from 122 to 149 (28 URLs) and then
        // from 0 to 69 (70 URLs), 98 in all; with 120 and 121 in the current queue that makes 100.
        XmlyPlaylistUtils.sendPlayQueue(source(), album, tracks(150), 120);
        awaitPlay();
        assertTrue(speaker.queues.get("CurrentQueue").contains("t120.mp3"));
        String rest = speaker.appended.get(0);
        assertEquals(98, count(rest, "<URL>"));
        // From 122 to the end, then from the start up to 69.
        assertTrue(rest.contains("t149.mp3") && rest.contains("t69.mp3") && !rest.contains("t70.mp3"));
    }

    @Test
    public void nothingIsSentWithoutACurrentSpeakerOrPastTheLastTrack() throws Exception {
        // Index 3 of a three-track list is past the end, and the next call runs with no current
        // service; neither may reach the speaker.
        XmlyPlaylistUtils.sendPlayQueue(source(), album, tracks(3), 3);
        WAApplication.instance.setCurrentService(null);
        XmlyPlaylistUtils.sendPlayQueue(source(), album, tracks(3), 0);
        // Nothing is awaited, so a fixed wait and an idle give a wrongly sent request time to
        // arrive.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speaker.queues.isEmpty());
    }

    @Test
    public void countsAndDurationsAreShortened() {
        // Counts below ten thousand stay as digits; larger ones keep only the whole part with a
        // unit: 123456 gives 12 followed by 万, and 250000000 gives 2 followed by 亿, so the
        // fraction is dropped.
        assertEquals("9999", XmlyPlaylistUtils.formatCount(9999));
        assertEquals("12万", XmlyPlaylistUtils.formatCount(123456));
        assertEquals("2亿", XmlyPlaylistUtils.formatCount(250000000L));
        TimeZone zone = TimeZone.getDefault();
        try {
            // A half-hour zone: the duration does not move with the phone's zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("02:05", XmlyPlaylistUtils.formatDuration(3725));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Each id is followed by a comma, the same form setPlayingTrackIds receives below.
        assertEquals("t1,t2,", XmlyPlaylistUtils.joinIds(new String[]{"t1", "t2"}));
    }

    @Test
    public void trackRowsNumberLockAndMarkThePlayingTrack() {
        // Writes into the selected device's album info so row 1 (Track 1 by Lin, on the same
        // album) matches what the speaker is playing.
        WAApplication.instance.selectedDevice.devInfoExt.albumInfo.title = "Track 1";
        WAApplication.instance.selectedDevice.devInfoExt.albumInfo.album = "Tales & Songs";
        WAApplication.instance.selectedDevice.devInfoExt.albumInfo.artist = "Lin";
        TrackListAdapter adapter = new TrackListAdapter(WAApplication.instance);
        adapter.setTracks(tracks(3));
        FrameLayout parent = new FrameLayout(WAApplication.instance);

        // Row 1 shows number 2 because numbering starts at one, shows play count 12345 as 1万,
        // takes the highlight colour because it matches the playing info, and has no trial tag
        // before setFullAccess(false).
        View row = adapter.getView(1, null, parent);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_state_number)).getText().toString());
        assertEquals("1万", ((TextView) row.findViewById(R.id.tv_play_count)).getText().toString());
        assertEquals(WAApplication.instance.getResources().getColor(R.color.color_fd703f), ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.tag_try_listen).getVisibility());

        // A paid album: only its free tracks play, marked as trial.
        adapter.setFullAccess(false);
        // With full access off, t0 is listed and its row is enabled with the trial tag; t2 is not
        // listed, so its row is disabled and shows the cannot-play marker.
        adapter.setPlayingTrackIds("t0,");
        View free = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, free.findViewById(R.id.tag_try_listen).getVisibility());
        assertTrue(free.isEnabled());
        View locked = adapter.getView(2, null, parent);
        assertFalse(locked.isEnabled());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.xmly_item_track_cannot_play).getVisibility());

        // Reversed, each track keeps its number.
        adapter.reverseOrder();
        // After reversing, position 0 holds Track 2 but keeps its number 3, and clicking the row
        // reports to the listener exactly once.
        View first = adapter.getView(0, null, parent);
        assertEquals("3", ((TextView) first.findViewById(R.id.tv_state_number)).getText().toString());
        assertEquals("Track 2", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        final List<Integer> clicks = new ArrayList<>();
        adapter.setOnTrackClickListener((position, list) -> clicks.add(position));
        first.performClick();
        assertEquals(1, clicks.size());
    }
}
