package com.galsaza.view.pagesmsccontent.rhapsody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.RemoteServer;
import standin.Speaker;

/**
 * The Napster search, artist and artist-tracks pages, from the Napster home page, against the
 * catalogue stand-in and a speaker stand-in. The lists report rows one ahead of their items (the
 * pull-to-refresh header is row 0), so item i is clicked as row i + 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragRhapsodyArtistPagesTest {
    private RemoteServer catalogue;
    /**
     * Keeps the static RhapsodyApi.baseUrl from before the test so tearDown can put it back;
     * otherwise later tests would call a server that has been stopped.
     */
    private String savedUrl;
    private Speaker speaker;
    private DeviceItem device;
    private FragmentActivity activity;

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Up to 200 passes of 20 ms looper time plus a 20 ms sleep; the closing assert fails the test
     * if the condition still does not hold.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // the pages post their work with delays: the main looper's clock moves along
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Before
    public void setUp() throws Exception {
        catalogue = new RemoteServer(0);
        savedUrl = RhapsodyApi.baseUrl;
        // The "/v2.2" prefix is added to the local server's URL, so the API paths the app builds
        // land under it.
        RhapsodyApi.baseUrl = catalogue.url() + "/v2.2";
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000087", "127.0.0.87", Speaker.UPNP_PORT, freePort()).start();
        device = new DeviceItem();
        device.IP = "127.0.0.87";
        device.uuid = "uuid:" + speaker.uuid;
        device.devStatus = new DeviceProperty();
        // devStatus.uuid holds the bare uuid, while device.uuid carries the "uuid:" prefix.
        device.devStatus.uuid = speaker.uuid;
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(new DeviceService(device));
        RhapsodyGetUserInfoItem user = new RhapsodyGetUserInfoItem();
        user.msg = "Auto_Define";
        user.username = "ann@napster";
        // The login is stored under the device's uuid and the "Rhapsody" source before any page is
        // built.
        RhapsodyLoginStore.getInstance().saveLogin(user, device.uuid, "Rhapsody");

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // replaceFragment targets R.id.vfrag, so the frame must carry this id.
        frame.setId(R.id.vfrag);
        activity.setContentView(frame);
        // The home page is the bottom of the stack; the test that pops three times relies on
        // landing back on it.
        FragRhapsodyBase.replaceFragment(activity, R.id.vfrag, new FragRhapsodyMainContent(), false);
        shown();
    }

    @After
    public void tearDown() {
        // Alarm mode is static on FragRhapsodyBase, so it is reset here to keep it from leaking
        // out of the alarm-mode test.
        FragRhapsodyBase.setAlarmMode(false);
        catalogue.stop();
        speaker.stop();
        RhapsodyApi.baseUrl = savedUrl;
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        // Stops the app-wide logger, scanning and services so nothing keeps running into the next
        // test.
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    private Fragment shown() {
        // Commits queued fragment changes, then runs posted main-thread work. Only after both does
        // the container hold the current page.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** Home page, Search, the words, then the row of searchType (0 artists .. 3 playlists). */
    private FragRhapsodySearchMore search(String words, int searchType) {
        ((ViewGroup) shown().getView()).getChildAt(1).performClick();
        ViewGroup page = (ViewGroup) shown().getView();
        ((EditText) page.getChildAt(0)).setText(words);
        page.getChildAt(1 + searchType).performClick();
        return (FragRhapsodySearchMore) shown();
    }

    private static ListView list(FragRhapsodyBase page) {
        // listView wraps the list for pull-to-refresh; getRefreshableView returns the ListView
        // inside it.
        return page.listView.getRefreshableView();
    }

    /** Searches the artist and opens its tracks tab from its page. */
    private FragRhapsodyArtist_Tracks openTracksOf(String artist) throws Exception {
        final FragRhapsodySearchMore results = search(artist, 0);
        // The results adapter appears only after the catalogue answers. Row 1 is the first artist,
        // because row 0 is the header.
        await(() -> rows(list(results)) != null);
        list(results).performItemClick(null, 1, 1);
        FragRhapsodyArtistDetail detail = (FragRhapsodyArtistDetail) shown();
        ((ViewGroup) detail.getView()).getChildAt(1).performClick();
        await(() -> shown() instanceof FragRhapsodyArtistMore);
        FragRhapsodyArtistMore more = (FragRhapsodyArtistMore) shown();
        // Looks for the tracks tab among the activity's fragments; idling first lets its posted
        // work run.
        for (Fragment child : activity.getSupportFragmentManager().getFragments()) {
            if (child instanceof FragRhapsodyArtist_Tracks) {
                shadowOf(Looper.getMainLooper()).idle();
                return (FragRhapsodyArtist_Tracks) child;
            }
        }
        throw new AssertionError("no tracks tab on " + more);
    }

    /** The list's own rows, without the pull header. */
    private static ListAdapter rows(ListView list) {
        // Returns null until results arrive. Otherwise it unwraps the HeaderViewListAdapter so
        // counts and positions cover items only.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void anArtistsTrackTappedPlaysItsTopTracksOnTheSpeakerFromThatTrack() throws Exception {
        FragRhapsodyArtist_Tracks tracks = openTracksOf("davis");
        View more = shown().getView();
        assertEquals("Miles Davis", ((TextView) more.findViewById(R.id.artist_name)).getText().toString());
        assertEquals("Tracks", ((TextView) more.findViewById(R.id.vtitle)).getText().toString());
        assertTrue(((RadioButton) more.findViewById(R.id.radio_one)).isChecked());
        assertEquals(3, rows(list(tracks)).getCount());

        // Row 2 is item 1, the second track, and the speaker then reports "2". In the busy-tap
        // test, row 1 (item 0) gives "1", so plicurr is one-based.
        list(tracks).performItemClick(null, 2, 2);
        await(() -> "2".equals(speaker.player.get("plicurr")));
        String queue = speaker.queues.get("Miles Davis");
        assertTrue(queue, queue.contains("<SourceName>Rhapsody</SourceName>"));
        // The queue, stored under the artist's name, holds the top-tracks URL with limit 100 and
        // offset 0; "&amp;" appears because the URL is escaped inside XML.
        assertTrue(queue, queue.contains("/artists/Art.201/tracks/top?apikey=YOUR_NAPSTER_API_KEY&amp;limit=100&amp;offset=0"));
    }

    @Test
    public void theTrackRowsLeaveOutTheHeaderRowAndATapWhileBusy() throws Exception {
        FragRhapsodyArtist_Tracks tracks = openTracksOf("davis");
        // row 0 is the list's header, row 4 lies past the three tracks
        list(tracks).performItemClick(null, 0, 0);
        list(tracks).performItemClick(null, 4, 4);
        assertFalse(tracks.isBusy());
        list(tracks).performItemClick(null, 1, 1);
        assertTrue(tracks.isBusy());
        // a second tap while the first is under way is dropped
        list(tracks).performItemClick(null, 3, 3);
        // After the first play reaches the speaker, the test waits 200 ms and idles so a second
        // play would have time to land. "1" shows that item 0 won.
        await(() -> speaker.player.containsKey("plicurr"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", speaker.player.get("plicurr"));
    }

    @Test
    public void theRowsPlayButtonMakesItsTrackTheSpeakersNowPlayingAndMarksIt() throws Exception {
        FragRhapsodyArtist_Tracks tracks = openTracksOf("davis");
        ListView list = list(tracks);
        View row = rows(list).getView(1, null, list);
        // This click sets albumInfo without a wait, so the checks below run right after it.
        row.findViewById(R.id.vplay).performClick();
        RhapsodyAlbumInfo playing = (RhapsodyAlbumInfo) device.devInfoExt.albumInfo;
        assertEquals("Blue in Green", playing.title);
        assertEquals("Art.201", playing.ArtistId);
        assertEquals("Alb.101", playing.AlbumId);
        assertEquals("Kind of Blue", playing.album);
        assertTrue(tracks.menuEnabled[9]);
        assertFalse(tracks.menuEnabled[13]);
        // Row 1 of the wrapped adapter is item 1, so playbackIndex matches the row that was
        // played.
        assertEquals(1, tracks.playbackIndex);
        TextView name = (TextView) rows(list).getView(1, null, list).findViewById(R.id.track_name);
        TextView other = (TextView) rows(list).getView(0, null, list).findViewById(R.id.track_name);
        // Rows rebuilt through getView draw the played track in switchOnColor and the others in
        // menuTextColor.
        assertEquals(config.ThemeColors.switchOnColor, name.getCurrentTextColor());
        assertEquals(config.ThemeColors.menuTextColor, other.getCurrentTextColor());
    }

    @Test
    public void inAlarmModeTheTrackRowsHaveNoPlayButton() throws Exception {
        // Set before the page opens, so its rows are built in alarm mode.
        FragRhapsodyBase.setAlarmMode(true);
        FragRhapsodyArtist_Tracks tracks = openTracksOf("davis");
        View row = rows(list(tracks)).getView(0, null, list(tracks));
        assertEquals(View.GONE, row.findViewById(R.id.vplay).getVisibility());
    }

    @Test
    public void theArtistTabsSwitchBetweenTracksAlbumsAndSimilarArtists() throws Exception {
        openTracksOf("davis");
        View more = shown().getView();
        RadioButton tracksTab = (RadioButton) more.findViewById(R.id.radio_one);
        RadioButton albumsTab = (RadioButton) more.findViewById(R.id.radio_two);
        // Only the selected tab has a background, so the albums tab starts with none and takes one
        // when chosen.
        assertNull(albumsTab.getBackground());
        albumsTab.performClick();
        shown();
        assertEquals("Albums", ((TextView) more.findViewById(R.id.vtitle)).getText().toString());
        assertNotNull(albumsTab.getBackground());
        assertNull(tracksTab.getBackground());
        boolean albumsShown = false;
        for (Fragment child : activity.getSupportFragmentManager().getFragments()) {
            // The |= loop collects over every fragment, so the test passes if any albums tab is
            // visible.
            albumsShown |= child instanceof FragRhapsodyArtist_Albums && child.isVisible();
        }
        assertTrue(albumsShown);
        ((RadioButton) more.findViewById(R.id.radio_three)).performClick();
        shown();
        assertEquals("Similar Artists", ((TextView) more.findViewById(R.id.vtitle)).getText().toString());

        // the more button opens the search page, back returns to the artist
        more.findViewById(R.id.vmore).performClick();
        assertTrue(shown() instanceof FragRhapsodySearch);
        // Back pops the search page and shows the same artist page again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown() instanceof FragRhapsodyArtistMore);
    }

    @Test
    public void anArtistTheCatalogueLacksOpensNoTracks() throws Exception {
        // Art.999 is not in the catalogue, so opening its tracks finds nothing to show.
        FragRhapsodyArtistDetail detail = new FragRhapsodyArtistDetail();
        com.galsaza.model.rhapsody.Artist ghost = new com.galsaza.model.rhapsody.Artist();
        ghost.id = "Art.999";
        ghost.name = "Nobody";
        detail.setArtist(ghost);
        FragRhapsodyBase.replaceFragment(activity, R.id.vfrag, detail, true);
        ((ViewGroup) shown().getView()).getChildAt(1).performClick();
        // With no change to await, the loop advances about 300 ms of looper time; the detail page
        // still being shown means no page opened.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertSame(detail, shown());
    }

    @Test
    public void theSearchListsTheTracksFoundAndATrackOpensItsAlbum() throws Exception {
        final FragRhapsodySearchMore results = search("blue", 1);
        // searchType 1 gives the tracks results page, titled "More tracks".
        assertEquals("More tracks", ((TextView) results.getView().findViewById(R.id.vtitle)).getText().toString());
        await(() -> rows(list(results)) != null);
        assertEquals(1, rows(list(results)).getCount());
        assertEquals("Blue in Green", ((RhapsodyPlaylistInfo) rows(list(results)).getItem(0)).name);

        // Row 1 is the single track, and tapping it opens the page of that track's album.
        list(results).performItemClick(null, 1, 1);
        FragRhapsodyAlbumDetail album = (FragRhapsodyAlbumDetail) shown();
        assertEquals("Kind of Blue", ((TextView) album.getView().findViewById(R.id.vtitle)).getText().toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertSame(results, shown());
    }

    @Test
    public void albumAndPlaylistResultsOpenTheirPages() throws Exception {
        final FragRhapsodySearchMore albums = search("love", 2);
        await(() -> rows(list(albums)) != null);
        assertEquals(1, rows(list(albums)).getCount());
        list(albums).performItemClick(null, 1, 1);
        assertEquals("A Love Supreme", ((TextView) shown().getView().findViewById(R.id.vtitle)).getText().toString());

        // back to the home page: the album, the results and the search page go
        for (int i = 0; i < 3; i++)
            activity.getSupportFragmentManager().popBackStackImmediate();
        // searchType 3 lists playlists; row 1 opens the first playlist's track page.
        final FragRhapsodySearchMore playlists = search("jazz", 3);
        await(() -> rows(list(playlists)) != null);
        list(playlists).performItemClick(null, 1, 1);
        FragRhapsodyPlaylistTracks page = (FragRhapsodyPlaylistTracks) shown();
        assertEquals("Late Night Jazz", ((TextView) page.getView().findViewById(R.id.vtitle)).getText().toString());
    }

    @Test
    public void blankWordsSearchNothingAndAFailedSearchListsNothing() throws Exception {
        ((ViewGroup) shown().getView()).getChildAt(1).performClick();
        ViewGroup page = (ViewGroup) shown().getView();
        ((EditText) page.getChildAt(0)).setText("   ");
        // Words that are only spaces start no search, so the search page stays.
        page.getChildAt(1).performClick();
        assertTrue(shown() instanceof FragRhapsodySearch);

        // With the catalogue stopped, the search request fails: the results page still opens, but
        // after 400 ms and an idle its list has no adapter.
        catalogue.stop();
        ((EditText) page.getChildAt(0)).setText("miles");
        page.getChildAt(1).performClick();
        FragRhapsodySearchMore results = (FragRhapsodySearchMore) shown();
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rows(list(results)));
    }
}
