/*
 * Exercises the current-queue page against a Speaker on a local address. setUp makes a DeviceItem
 * and its DeviceService the application's selected device and current service, which the page and
 * DlnaQueueManager read. tearDown resets those globals and stops logging, scanning and services.
 * Most tests first play a three-track list through DlnaQueueManager and wait until the device
 * reports the network song-list medium. They then open the page and check listing, removal,
 * tap-to-play, clearing, edit-mode moves and a refused removal. One test checks the empty state
 * without a play. Replies arrive on background threads, so every check polls while idling the main
 * looper.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.utils.scan.ScanManager;
import com.views.view.dslv.back.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The page of the selected speaker's current queue, against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class CurrPlayListDragActivityTest {
    private Speaker speaker;
    private DeviceItem device;
    private DeviceService service;

    private static int freePort() throws Exception {
        // Binding port 0 lets the system pick an unused port. The socket closes on return, so the
        // number can be handed to the Speaker.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s, idling the main looper each round so
     * posted callbacks run. The final assert makes a timeout fail the test instead of passing
     * silently.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /**
     * All tracks share artist "Ann" and album "Dawn" and differ only by title and URI, so the
     * now-playing checks can match the whole album info against the first track.
     */
    private static AlbumInfo track(String title, String uri) {
        AlbumInfo album = new AlbumInfo();
        album.title = title;
        album.artist = "Ann";
        album.album = "Dawn";
        album.playUri = uri;
        return album;
    }

    @Before
    public void setUp() throws Exception {
        // The Speaker gets an extra port from freePort as its fifth argument.
        speaker = new Speaker("Hall", "f0e1d2c3-0000-1000-8000-00226c000065", "127.0.0.65", Speaker.UPNP_PORT, freePort()).start();
        device = new DeviceItem();
        device.IP = "127.0.0.65";
        device.uuid = "uuid:" + speaker.uuid;
        device.devStatus = new DeviceProperty();
        // devStatus.uuid holds the bare uuid, while device.uuid carries the "uuid:" prefix; the
        // fields are set from the same value in the two forms.
        device.devStatus.uuid = speaker.uuid;
        service = new DeviceService(device);
        // The page and the queue manager find the device only through these application-wide
        // fields, so they must be set before either is used.
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(service);
    }

    @After
    public void tearDown() {
        speaker.stop();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /** Plays three tracks on the speaker; after the play the service reads what the speaker plays. */
    private void playRoadTrip() throws Exception {
        SourceItemBase source = new SourceItemBase();
        source.Name = "Road Trip";
        source.Source = "Tidal";
        // Start index 0 makes "One" the first track played.
        DlnaQueueManager.playAlbumList(source, Arrays.asList(track("One", "http://music/1"), track("Two", "http://music/2"),
                track("Three", "http://music/3")), 0);
        // The medium turns to SONGLIST-NETWORK only after the service has read the speaker's state
        // back, so later checks see the queue the speaker reports.
        await(() -> "SONGLIST-NETWORK".equals(device.devInfoExt.getDlnaPlayMedium()));
    }

    @Test
    public void afterAPlayTheAppKnowsTheTrackVolumeAndStateTheSpeakerPlays() throws Exception {
        playRoadTrip();
        await(() -> "One".equals(device.devInfoExt.albumInfo.title));
        assertEquals("Ann", device.devInfoExt.albumInfo.artist);
        assertEquals("Dawn", device.devInfoExt.albumInfo.album);
        assertEquals("http://music/1", device.devInfoExt.albumInfo.playUri);
        assertEquals("PLAYING", device.devInfoExt.getDlnaPlayStatus());
        // The test never sets the volume, so 30 is the value the Speaker reports.
        assertEquals(30, device.devInfoExt.getDlnaCurrentVolume());
    }

    private static String title(CurrPlayListDragActivity page, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so the title
        // can be read for any position whether or not it is on screen.
        View row = page.playListView.getAdapter().getView(position, null, page.playListView);
        return ((TextView) row.findViewById(R.id.vsong_name)).getText().toString();
    }

    @Test
    public void theSpeakersQueueIsListedARowIsRemovedOnTheSpeakerAndATapPlaysIt() throws Exception {
        playRoadTrip();
        ActivityController<CurrPlayListDragActivity> controller = Robolectric.buildActivity(CurrPlayListDragActivity.class).setup();
        final CurrPlayListDragActivity page = controller.get();
        // The page loads the queue after it opens, so the test waits for an adapter with all three
        // rows.
        await(() -> page.playListView.getAdapter() != null && page.playListView.getAdapter().getCount() == 3);
        assertEquals("Two", title(page, 1));
        assertTrue(page.clearButton.isEnabled());

        // The second row's remove control.
        await(() -> page.playListView.getChildCount() == 3);
        page.playListView.getChildAt(1).findViewById(R.id.click_remove).performClick();
        await(() -> page.albumList.size() == 2);
        // After the delete, track 2's URL is gone from the speaker's CurrentQueue and the former
        // third track is renumbered as Track2, so row 1 now shows "Three".
        assertFalse(speaker.queues.get("CurrentQueue").contains("http://music/2"));
        assertTrue(speaker.queues.get("CurrentQueue").contains("<Track2><URL>http://music/3"));
        assertEquals("Three", title(page, 1));

        // Position 1 is the second row, now "Three"; the speaker records it as plicurr "2", and
        // the page closes after the tap.
        page.playListView.performItemClick(null, 1, 1);
        await(() -> "2".equals(speaker.player.get("plicurr")) && page.isFinishing());
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text matches
     * exactly, or null when none does.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void clearEmptiesTheQueueAndClosesThePage() throws Exception {
        playRoadTrip();
        final CurrPlayListDragActivity page = Robolectric.buildActivity(CurrPlayListDragActivity.class).setup().get();
        await(() -> page.albumList.size() == 3);
        page.clearButton.performClick();
        // Clearing first asks for confirmation; the confirm button is found by its skin string
        // "Clear" rather than by an id.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        findByText(confirm.getWindow().getDecorView(), com.skin.SkinStrings.getString("Clear")).performClick();
        await(page::isFinishing);
        // With no <Track1> left in CurrentQueue, the speaker's queue is empty.
        assertFalse(speaker.queues.get("CurrentQueue").contains("<Track1>"));
    }

    @Test
    public void rowsMoveOnlyInEditMode() throws Exception {
        playRoadTrip();
        final CurrPlayListDragActivity page = Robolectric.buildActivity(CurrPlayListDragActivity.class).setup().get();
        await(() -> page.albumList.size() == 3);
        DragSortListView list = (DragSortListView) page.playListView;
        // Outside edit mode the move is ignored and "One" stays first.
        list.moveItem(0, 2);
        assertEquals("One", page.albumList.get(0).title);
        page.editButton.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // In edit mode, moving row 0 to 2 turns [One, Two, Three] into [Two, Three, One].
        list.moveItem(0, 2);
        assertEquals("Two", page.albumList.get(0).title);
        assertEquals("One", page.albumList.get(2).title);
    }

    @Test
    public void aSpeakerNotPlayingAListShowsNoQueue() throws Exception {
        // Without a play, the service is started and initialized by hand so that it reads the
        // speaker's state, which reports the medium as NONE.
        service.start();
        service.initialize();
        await(() -> "NONE".equals(device.devInfoExt.getDlnaPlayMedium()));
        CurrPlayListDragActivity page = Robolectric.buildActivity(CurrPlayListDragActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertFalse(page.clearButton.isEnabled());
        assertFalse(page.editButton.isEnabled());
    }

    @Test
    public void aRemovalTheSpeakerRefusesKeepsTheRow() throws Exception {
        playRoadTrip();
        final CurrPlayListDragActivity page = Robolectric.buildActivity(CurrPlayListDragActivity.class).setup().get();
        await(() -> page.albumList.size() == 3);
        // the queue is gone on the speaker: the delete fails and the list stays as it is
        speaker.queues.remove("CurrentQueue");
        ((DragSortListView) page.playListView).removeItem(0);
        // The expected result is no change, so there is nothing to poll for; a fixed 300 ms wait
        // and one idle let any reply reach the page before the count is checked.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, page.albumList.size());
    }
}
