/*
 * Opens FragTiDalWhatsNewDetail inside ContainerActivity with a Bundle holding the group's name
 * and path and whether it has playlists, albums and tracks. Each test then checks the screen
 * against the requests the RemoteServer records. setUp points TidalApi.baseUrl at that server and
 * tearDown puts the old value back. waitFor pumps the main looper while the fragment's loads run,
 * and shown, find and row locate views by their visible text. In the play tests, selectSpeaker
 * runs before open so that the page finds a selected device and service.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The What's New detail of one group, hosted by ContainerActivity with the group in its "data"
 * bundle; the catalogue is the remote stand-in (its "featured" lists).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragTiDalWhatsNewDetailTest {
    /**
     * Its tidalRequests list holds each path and query asked, in order, and the tests compare it
     * with exact strings.
     */
    private RemoteServer remote;
    private String baseUrl;
    private ContainerActivity activity;
    /**
     * Set only by selectSpeaker; tearDown uses null to tell whether a device was selected and must
     * be cleared.
     */
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        remote = new RemoteServer(0);
        // TidalApi.baseUrl is static, so the old value is kept for tearDown; otherwise later tests
        // would send their requests to this stopped server.
        baseUrl = TidalApi.baseUrl;
        TidalApi.baseUrl = remote.url() + "/tidal/v1";
    }

    @After
    public void tearDown() {
        TidalApi.baseUrl = baseUrl;
        remote.stop();
        if (speaker != null) {
            speaker.stop();
            WAApplication.instance.selectedDevice = null;
            WAApplication.instance.setCurrentService(null);
        }
        WAApplication.instance.stopAllServices();
    }

    private void open(String name, String path, boolean playlists, boolean albums, boolean tracks) {
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putString("path", path);
        data.putBoolean("hasPlaylists", playlists);
        data.putBoolean("hasAlbums", albums);
        data.putBoolean("hasTracks", tracks);
        // ContainerActivity takes the fragment class from TAG_NEW_FRAGMENT and the group from
        // "data". setup() runs create, start and resume, so the fragment's first load starts at
        // once.
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class)
                .putExtra("TAG_NEW_FRAGMENT", FragTiDalWhatsNewDetail.class).putExtra("data", data);
        activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 20 ms each round, which gives a
     * condition about 10 seconds plus looper time. The final assert fails the test if the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The shown text view with this text, or null. */
    private View shown(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first in child order. A view that is not shown cuts off its whole subtree, so
     * text on a hidden page or tab is never found, and the first visible match wins.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tile or row that shows the title. */
    private View row(String title) {
        // Two parents up from the title TextView is the clickable tile or row. A title that is not
        // shown makes shown return null and throws here.
        return (View) shown(title).getParent().getParent();
    }

    private RadioButton tab(int id) {
        return (RadioButton) activity.findViewById(id);
    }

    @Test
    public void theGroupsTabsShowItsPlaylistsAlbumsAndTracksEachAskedForOnce() throws Exception {
        open("New", "new", true, true, true);
        waitFor(() -> shown("New Arrivals") != null);
        assertTrue(shown("New") != null);
        assertEquals(View.VISIBLE, tab(R.id.radio_one).getVisibility());
        assertEquals(View.GONE, tab(R.id.radio_two).getVisibility());

        tab(R.id.radio_three).performClick();
        waitFor(() -> shown("Night Drive") != null);
        assertTrue(shown("Blue Hours") != null);
        tab(R.id.radio_four).performClick();
        waitFor(() -> shown("Harbour Lights") != null);
        assertTrue(shown("Nora Vale - Blue Hours") != null);

        // Back on a tab already loaded, nothing more is asked.
        tab(R.id.radio_one).performClick();
        waitFor(() -> shown("New Arrivals") != null);
        // The exact list proves each tab asked for its first 50 once, in the order the tabs were
        // visited.
        assertEquals("[featured/new/playlists?offset=0&limit=50, featured/new/albums?offset=0&limit=50, "
                + "featured/new/tracks?offset=0&limit=50]", remote.tidalRequests.toString());
    }

    @Test
    public void pullingUpAsksForTheNextPageAndAnEmptyPageLeavesTheList() throws Exception {
        open("Top", "top", false, true, true);
        waitFor(() -> shown("Late Set") != null);
        PullToRefreshLayout pull = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view);
        pull.pullUp();
        // The offset counts the albums already held. Here the first page left one album, Late Set,
        // so the next page starts at offset 1.
        waitFor(() -> remote.tidalRequests.size() == 2);
        assertEquals("featured/top/albums?offset=1&limit=50", remote.tidalRequests.get(1));
        // Idling lets the empty answer be applied; Late Set still shown means the list was not
        // cleared.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("Late Set") != null);
    }

    @Test
    public void aGroupTheCatalogueDoesNotKnowShowsNothing() throws Exception {
        open("Gone", "gone", true, false, false);
        // Only the playlists flag is set, so a single playlists request goes out, and the grid
        // staying at 0 items shows the answer added nothing.
        waitFor(() -> !remote.tidalRequests.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("featured/gone/playlists?offset=0&limit=50", remote.tidalRequests.get(0));
        assertEquals(0, ((android.widget.GridView) activity.findViewById(R.id.vgrid)).getCount());
        assertNull(shown("New Arrivals"));
    }

    /** A speaker stand-in, selected, to play on. */
    private void selectSpeaker() throws Exception {
        // The device's uuid takes a "uuid:" prefix while devStatus.uuid holds the bare value. Both
        // selectedDevice and the current service are set so the page has somewhere to play.
        speaker = new Speaker("Nook", "f0e1d2c3-0000-1000-8000-00226c000822", "127.0.8.22", Speaker.UPNP_PORT).start();
        DeviceItem device = new DeviceItem();
        device.IP = speaker.address;
        device.uuid = "uuid:" + speaker.uuid;
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = speaker.uuid;
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(new DeviceService(device));
    }

    @Test
    public void anAlbumTileOpensItsTracksOverThePage() throws Exception {
        open("New", "new", false, true, false);
        waitFor(() -> shown("Blue Hours") != null);
        // Tapping Blue Hours must ask for album 7100's tracks. The assert message prints every
        // request if it does not.
        row("Blue Hours").performClick();
        waitFor(() -> shown("Harbour Lights - Nora Vale") != null);
        assertTrue(remote.tidalRequests.toString(), remote.tidalRequests.contains("albums/7100/tracks?offset=0&limit=50"));
        // The page waits hidden under it.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isHidden());
    }

    @Test
    public void aTappedTrackPlaysTheGroupsTracksOnTheSpeakerFromIt() throws Exception {
        selectSpeaker();
        open("New", "new", false, false, true);
        waitFor(() -> shown("Tail Lights") != null);
        row("Tail Lights").performClick();
        // The Speaker keeps each queue it receives under the queue's name, here the group's name
        // "New". The queue is XML text, so the tracks URL's & arrives as &amp;.
        waitFor(() -> speaker.queues.get("New") != null);
        String queue = speaker.queues.get("New");
        assertTrue(queue, queue.contains("<SourceName>Tidal</SourceName>"));
        // The queue starts at the tapped track.
        assertTrue(queue, queue.indexOf("Tail Lights") < queue.indexOf("Harbour Lights"));
        assertTrue(queue, queue.contains("featured/new/tracks?offset=0&amp;limit=50"));
    }

    @Test
    public void aTracksPlayButtonPlaysTheListUnderThePagesTitle() throws Exception {
        selectSpeaker();
        open("New", "new", false, false, true);
        waitFor(() -> shown("Harbour Lights") != null);
        // Clicking the row's tidal_item_play button instead of the row must also send a queue, and
        // the page stays in place.
        row("Harbour Lights").findViewById(R.id.tidal_item_play).performClick();
        waitFor(() -> speaker.queues.get("New") != null);
        assertTrue(speaker.queues.get("New").contains("<SourceName>Tidal</SourceName>"));
        assertTrue(shown("New") != null);
    }
}
