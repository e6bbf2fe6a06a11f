/*
 * Tests FragDeezerAlbumDetail and the artist page it opens, against a RemoteServer serving the
 * Deezer lists and a Speaker that records the play queues it receives. setUp makes the speaker the
 * selected device and the current service, and stores a Deezer user whose list_url points at the
 * server. open then builds ContainerActivity with the album's url and title in a data bundle. The
 * tests tap rows, header buttons and popup menus, then poll with await until something changes:
 * the speaker's player state, its stored queues, the server's request and favorites records, or
 * the latest toast. tearDown undoes every shared setting, because the managers and application
 * fields are singletons.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.pulltorefresh.library.view.PTRListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.RemoteServer;
import standin.Speaker;

/**
 * The Deezer album page, opened by ContainerActivity with the album's address, against the
 * speaker's Deezer lists on the remote stand-in and a speaker stand-in. The track list has
 * header rows (the pull header and the album's), so the tracks are reached through the wrapped
 * adapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class FragDeezerAlbumDetailTest {
    /**
     * Shared by the speaker and the selected DeviceItem, so the app's device requests reach the
     * speaker.
     */
    private static final String ADDRESS = "127.0.0.231";
    private RemoteServer lists;
    private Speaker speaker;
    private FragmentActivity activity;

    /**
     * Opens and closes a socket on port 0 to get a port that is free at that moment.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Polls at most 500 times, advancing the main looper 20 ms and sleeping 20 ms of real time
     * each round, then checks once more so a timeout fails.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Before
    public void setUp() throws Exception {
        lists = new RemoteServer(0);
        // The speaker gets the UPnP port plus a second port taken from freePort.
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000231", ADDRESS, Speaker.UPNP_PORT, freePort()).start();
        DeviceItem device = new DeviceItem();
        device.IP = ADDRESS;
        device.uuid = "uuid:" + speaker.uuid;
        device.devStatus = new DeviceProperty();
        device.devStatus.uuid = speaker.uuid;
        // Both the selected device and the current service point at the speaker, and tearDown
        // resets both.
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(new DeviceService(device));
        DeezerUserInfoItem user = new DeezerUserInfoItem();
        user.msg = "Auto_Define";
        user.user_name = "ann@deezer";
        // The list url points at the server, so the page's Deezer requests go there and the server
        // records them.
        user.list_url = lists.url() + "/deezer/list";
        DeezerManager.getInstance().setUserInfo(user);
        // the app's toasts are dropped within 2 s of the last one (and of its start)
        Field last = WAApplication.class.getDeclaredField("lastDialogTime");
        last.setAccessible(true);
        // Zeroing the field through reflection lets the first toast of each test show instead of
        // being dropped.
        last.setLong(WAApplication.instance, 0);
    }

    @After
    public void tearDown() {
        lists.stop();
        speaker.stop();
        DeezerManager.getInstance().setUserInfo(null);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        // Stops the logger and the scan manager along with all services, so no background work
        // outlives the test.
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /** ContainerActivity with the album page and the album's address and title in its data bundle. */
    private void open(String albumId) {
        Bundle data = new Bundle();
        // The path goes through list/.., which resolves to /deezer/id/deezer/album/<id>; that
        // resolved form is what the queue's SearchUrl is expected to contain.
        data.putString("url", lists.url() + "/deezer/list/../id/deezer/album/" + albumId);
        data.putString("title", "Discovery");
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class)
                .putExtra("TAG_NEW_FRAGMENT", FragDeezerAlbumDetail.class)
                .putExtra("data", data);
        activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // Runs pending transactions and idles once, so the page is attached before callers look up
        // its views.
        shown();
    }

    private Fragment shown() {
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    private ListView list() {
        PTRListView list = (PTRListView) activity.findViewById(R.id.vlist);
        // getRefreshableView returns the inner ListView of the PTRListView; the result is null
        // until the page's view exists.
        return list == null ? null : list.getRefreshableView();
    }

    /** The track rows, without the headers. */
    private ListAdapter rows() {
        ListAdapter adapter = list() == null ? null : list().getAdapter();
        // The cast holds because header rows make ListView wrap its adapter in a
        // HeaderViewListAdapter. getWrappedAdapter leaves the headers out, so index 0 is the first
        // track.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows the album (the tracks listed under its header). */
    private void openShown(String albumId) throws Exception {
        open(albumId);
        await(() -> rows() != null && rows().getCount() > 0);
    }

    private View row(int track) {
        // Builds a fresh view for the track index with no recycled view, so the track need not be
        // on screen.
        return rows().getView(track, null, list());
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toasts show their text in a vtitle view of a custom layout; this returns null
        // when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.vtitle)).getText().toString();
    }

    /** The shown menu's rows (options and contributors) by their titles. */
    private static ListView menuList() {
        PopupWindow popup = shadowOf(WAApplication.instance).getLatestPopupWindow();
        // Fails at once when no popup menu is open.
        assertTrue(popup != null && popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.vlist);
    }

    private static int menuRow(String title) {
        ListView menu = menuList();
        ListAdapter adapter = menu.getAdapter();
        // row 0 is the menu's header (the chosen entry)
        for (int i = 1; i < adapter.getCount(); i++) {
            TextView view = (TextView) adapter.getView(i, null, menu).findViewById(R.id.vtitle);
            if (view != null && title.equals(view.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static void clickMenu(String title) {
        int row = menuRow(title);
        assertTrue(title, row >= 0);
        ListView menu = menuList();
        // Clicks using the row's own view and position, and passes the position as the id too.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
    }

    @Test
    public void theAlbumShowsItsTracksAndATappedTrackPlaysTheAlbumOnTheSpeakerFromIt() throws Exception {
        openShown("302127");
        assertEquals("Discovery", text(R.id.vtitle));
        // 320 + 212 + 301 s
        assertEquals("3 Tracks · 00:13:53", text(R.id.album_info));
        assertEquals("Daft Punk", text(R.id.artist_name));
        assertEquals(3, rows().getCount());
        assertEquals("Aerodynamic", ((TextView) row(1).findViewById(com.fmxos.platform.R.id.title)).getText().toString());

        // Tapping the second track (index 1) plays the album from it, and the speaker then reports
        // plicurr 2, counting from 1.
        row(1).performClick();
        await(() -> "2".equals(speaker.player.get("plicurr")));
        String queue = speaker.queues.get("Discovery");
        assertTrue(queue, queue.contains("<SourceName>Deezer</SourceName>"));
        // The queue is stored under the album title and points at the resolved album url, without
        // the list/.. step.
        assertTrue(queue, queue.contains("<SearchUrl>" + lists.url() + "/deezer/id/deezer/album/302127</SearchUrl>"));
    }

    @Test
    public void theSquareHeaderIsAsWideAsTheScreenSoTheTracksShowUnderIt() throws Exception {
        openShown("302127");
        shadowOf(Looper.getMainLooper()).idle();
        // The last visible position passes the header count only if at least one track row lies on
        // screen below the headers.
        assertTrue(list().getLastVisiblePosition() >= list().getHeaderViewsCount());
    }

    @Test
    public void theHeadersPlayButtonPlaysTheAlbumFromItsFirstTrack() throws Exception {
        openShown("302127");
        activity.findViewById(R.id.vplay).performClick();
        // plicurr 1 means playback starts from the first track.
        await(() -> "1".equals(speaker.player.get("plicurr")));
        assertTrue(speaker.queues.get("Discovery").contains("<SourceName>Deezer</SourceName>"));
    }

    @Test
    public void aTrackTheDeviceCannotStreamIsNotPlayed() throws Exception {
        openShown("302127");
        // The third track (index 2) is one the device cannot stream, so tapping it only shows a
        // toast.
        row(2).performClick();
        assertEquals("This track is not available.", toast());
        // A short real wait and a looper idle give any play request time to arrive before the test
        // checks that no queue was stored.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(speaker.queues.get("Discovery"));
    }

    @Test
    public void anAlbumThatCannotBeReadIsAskedForFourTimesThenTheFailureShows() throws Exception {
        open("999");
        await(() -> "Loading failed".equals(toast()));
        // Four requests, the first and three more, all fail for album 999 before the failure toast
        // shows, and the list stays empty.
        assertEquals(4, lists.deezerRequests.size());
        assertEquals(0, rows().getCount());
    }

    @Test
    public void aTracksMenuAddsItToTheFavoritesOnlyWhenTheDeviceCanStreamIt() throws Exception {
        openShown("302127");
        // the track without a stream: its favorites option shows greyed and does nothing
        row(2).findViewById(R.id.item_more).performClick();
        clickMenu("Add to Favorites");
        // The menu stays open after the greyed option is clicked, and the server records no
        // favorite.
        assertTrue(menuList().isShown());
        assertTrue(lists.deezerFavorites.isEmpty());
        shadowOf(WAApplication.instance).getLatestPopupWindow().dismiss();

        row(0).findViewById(R.id.item_more).performClick();
        // a track of the stand-in's album names no contributors: only the options are listed
        assertTrue(menuRow("See Album") > 0);
        assertEquals(-1, menuRow("Daft Punk"));
        clickMenu("Add to Favorites");
        await(() -> "Added to Favorites".equals(toast()));
        // Only the first track's id is recorded as a favorite.
        assertEquals("[3135553]", lists.deezerFavorites.toString());
    }

    @Test
    public void theAlbumsMenuListsItsArtistsAndOneOpensTheArtistsPage() throws Exception {
        openShown("302127");
        activity.findViewById(R.id.vmore).performClick();
        // The album's menu lists its contributors instead of the track options.
        assertEquals(-1, menuRow("Add to Favorites"));
        assertEquals(-1, menuRow("See Album"));
        clickMenu("Romanthony");
        assertTrue(shown() instanceof FragDeezerArtistDetail);
        assertEquals("Romanthony", text(R.id.vtitle));

        // The back button removes the artist page and shows the album page again.
        activity.findViewById(R.id.vback).performClick();
        assertTrue(shown() instanceof FragDeezerAlbumDetail);
    }

    @Test
    public void theArtistsPageListsItsAlbumsAndTopTracksOneOpensOrPlays() throws Exception {
        openShown("302127");
        activity.findViewById(R.id.artist_layout).performClick();
        assertTrue(shown() instanceof FragDeezerArtistDetail);
        ListView tracks = (ListView) activity.findViewById(R.id.vlist);
        GridView albums = (GridView) activity.findViewById(R.id.vgrid);
        // The artist page fills its track list and its album grid separately, so the test waits
        // for both counts.
        await(() -> tracks.getAdapter().getCount() == 3 && albums.getAdapter().getCount() == 1);
        assertEquals("Daft Punk", text(R.id.vtitle));
        assertEquals("Discovery", ((TextView) albums.getAdapter().getView(0, null, albums).findViewById(com.fmxos.platform.R.id.title)).getText().toString());

        tracks.getAdapter().getView(1, null, tracks).performClick();
        await(() -> "2".equals(speaker.player.get("plicurr")));
        // The queue is named after the artist and points at the artist's resolved url.
        assertTrue(speaker.queues.get("Daft Punk").contains("<SearchUrl>" + lists.url() + "/deezer/id/deezer/artist/27</SearchUrl>"));

        // Clicking the grid's only album opens that album's page, which loads its three tracks.
        albums.performItemClick(null, 0, 0);
        assertTrue(shown() instanceof FragDeezerAlbumDetail);
        await(() -> rows() != null && rows().getCount() == 3);
    }

    @Test
    public void aTracksMenuOpensItsAlbumsPage() throws Exception {
        openShown("302127");
        row(1).findViewById(R.id.item_more).performClick();
        clickMenu("See Album");
        // The album page opened from the menu has no arguments bundle, and its load is the second
        // request the server records.
        assertNull(shown().getArguments());
        await(() -> lists.deezerRequests.size() == 2 && rows() != null && rows().getCount() == 3);
        assertEquals("Discovery", text(R.id.vtitle));
    }

    @Test
    public void pickingAlarmMusicATappedTrackBecomesTheAlarmsListFromThatTrack() throws Exception {
        // Stores on the speaker the same Deezer user that setUp gave the manager, pointing at the
        // same lists url.
        speaker.users.put("Deezer", "{\"msg\":\"Auto_Define\",\"user_name\":\"ann@deezer\",\"list_url\":\"" + lists.url() + "/deezer/list\"}");
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Deezer");
        AlarmMusicSelectActivity alarm = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
        // Assigned so that list() and rows() look inside the alarm activity.
        activity = alarm;
        await(() -> alarm.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragDeezerMainContent);
        DeezerTrack album = new DeezerTrack();
        album.url = lists.url() + "/deezer/list/../id/deezer/album/302127";
        FragDeezerAlbumDetail page = new FragDeezerAlbumDetail();
        page.setAlbum(album);
        // Puts the album page in the alarm activity's vfrag container; setAlbum supplies the url
        // in place of an arguments bundle.
        FragDeezerBase.replaceFragment(alarm, R.id.vfrag, page, true);
        await(() -> rows() != null && rows().getCount() == 3);

        // While picking alarm music, a tap records the album as the alarm context instead of
        // playing it: the tapped index 1 becomes LastPlayIndex 2, the activity finishes, and no
        // queue reaches the speaker.
        row(1).performClick();
        AlarmContextItem chosen = AlbumInfoManager.getInstance().getAlarmContext();
        assertEquals("Deezer", chosen.getSource());
        assertEquals("Discovery", chosen.getName());
        assertEquals(2, ((SourceItemBase) chosen.getContext()).LastPlayIndex);
        assertEquals(lists.url() + "/deezer/id/deezer/album/302127", ((SourceItemBase) chosen.getContext()).SearchUrl);
        assertTrue(alarm.isFinishing());
        assertNull(speaker.queues.get("Discovery"));
    }

    @Test
    public void aDurationReadsAsHoursMinutesAndSeconds() {
        // 3725 s is 1 h, 2 min and 5 s; 360000 s is 100 h, so the hour field grows past two
        // digits.
        assertEquals("01:02:05", FragDeezerAlbumDetail.formatDuration(3725));
        assertEquals("00:00:59", FragDeezerAlbumDetail.formatDuration(59));
        assertEquals("100:00:00", FragDeezerAlbumDetail.formatDuration(360000));
    }
}
