/*
 * Drives the play-more menu for a Deezer track on MusicContentPagersActivity with the tab layout
 * flag on. setUp puts a Deezer user on the Speaker whose list_url points at the RemoteServer,
 * fills the selected device's now-playing info with a song, artist and album id, and builds the
 * main activity. Menus open through PlayMoreMenus helpers. Results are read from the
 * RemoteServer's Deezer collections and from the browse tab's fragment and list, with await
 * polling for them. tearDown resets the Deezer user, the selection, the service, logging and the
 * tabLayout flag, which are all static and would leak into later tests.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAddToPlaylist;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAlbumDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerArtistDetail;
import com.pulltorefresh.library.view.PTRListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import config.FeatureFlags;
import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.openMenu;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.row;

/**
 * The play-more menu of a Deezer track on the main screen: the speaker stand-in tells who is
 * signed in to Deezer and hands out the list address (list_url) of the remote stand-in, which
 * answers the track's entry, its favorites and playlist actions, its artist and album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class DeezerPlayMoreManagerTest {
    private RemoteServer lists;
    private Speaker speaker;
    private MusicContentPagersActivity main;

    @Before
    public void setUp() throws Exception {
        lists = new RemoteServer(0);
        speaker = new Speaker("Hall", "f0e1d2c3-0000-1000-8000-00226c000182", "127.0.0.182", Speaker.UPNP_PORT).start();
        // The user JSON's list_url is the RemoteServer's address plus "/deezer/list", which routes
        // the menu's Deezer calls to it.
        speaker.users.put("Deezer", "{\"msg\":\"Auto_Define\",\"user_name\":\"ann@deezer\",\"list_url\":\"" + lists.url() + "/deezer/list\"}");
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        // The source is set both on the device and in the Speaker's player state, so the app and
        // the Speaker agree that Deezer is playing.
        device.devInfoExt.setDlnaTrackSource("Deezer");
        speaker.player.put("source", "Deezer");
        device.devInfoExt.albumInfo.sourceType = "Deezer";
        device.devInfoExt.albumInfo.title = "Aerodynamic";
        device.devInfoExt.albumInfo.artist = "Daft Punk";
        device.devInfoExt.albumInfo.album = "Discovery";
        // These ids are what reaches the server: the song id ends up in a favorite or playlist,
        // and the album id appears in the album request path.
        device.devInfoExt.albumInfo.song_id = 3135554;
        device.devInfoExt.albumInfo.ArtistId = "27";
        device.devInfoExt.albumInfo.AlbumId = "302127";
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(new DeviceService(device));
        // The flag is read when the activity is built, so it must be set before buildActivity.
        FeatureFlags.tabLayout = true;
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        lists.stop();
        speaker.stop();
        DeezerManager.getInstance().setUserInfo(null);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
        FeatureFlags.tabLayout = false;
    }
    /** Waits (about 10 s at most) for what the screen shows. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final assert makes a timeout fail the test.
        assertTrue(done.call());
    }

    /** The page of the browse tab, once it shows. */
    private Fragment page() {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        // Returns null unless the fragment has a view on screen, which lets tests detect a page
        // that has closed.
        return page != null && page.getView() != null && page.getView().isShown() ? page : null;
    }

    /** The rows the page's list shows, past its header rows. */
    private List<String> listed() {
        ListView list = ((PTRListView) page().getView().findViewById(R.id.vlist)).getRefreshableView();
        // Unwraps a HeaderViewListAdapter so header rows are skipped. String rows are taken as
        // they are; other rows are rendered and read from their title view.
        android.widget.ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            names.add(row instanceof String ? (String) row
                    : ((TextView) adapter.getView(i, null, list).findViewById(com.fmxos.platform.R.id.title)).getText().toString());
        }
        return names;
    }

    private String title() {
        return ((TextView) page().getView().findViewById(R.id.vtitle)).getText().toString();
    }

    @Test
    public void addToFavoritesKeepsTheTrackAtDeezerAndTheMenuThenOffersToRemoveIt() throws Exception {
        PlayMoreDialog menu = openMenu(main);
        // The empty entries are rows with no text, such as the one after the title.
        assertEquals("[Aerodynamic, , Add to Deezer favorites, Add to playlist, View artist, View album, Sleep Timer, ]", rows(menu).toString());

        row(menu, "Add to Deezer favorites").performClick();
        // The menu closes on the tap, before the server has answered.
        assertFalse(menu.isShowing());
        await(() -> lists.deezerFavorites.contains("3135554"));

        menu = openMenu(main);
        row(menu, "Remove from Deezer favorites").performClick();
        await(() -> lists.deezerFavorites.isEmpty());
        menu = openMenu(main);
        // The row is only looked up, not clicked: the lookup checks that the add entry is offered
        // again after the removal.
        row(menu, "Add to Deezer favorites");
    }

    @Test
    public void addToPlaylistListsTheUsersPlaylistsAndATapInsertsTheTrackThere() throws Exception {
        row(openMenu(main), "Add to playlist").performClick();
        await(() -> page() instanceof FragDeezerAddToPlaylist && listed().size() == 2);
        assertEquals("[Workout, Chill]", listed().toString());
        assertEquals("Add to playlist", title());

        ListView list = ((PTRListView) page().getView().findViewById(R.id.vlist)).getRefreshableView();
        // The tap must add the song id to playlist 902 only, and the page then closes, which
        // page() reports as null.
        list.performItemClick(null, 1, 1);
        await(() -> page() == null);
        assertEquals(Arrays.asList("3135554"), lists.deezerPlaylistTracks.get("902"));
        assertFalse(lists.deezerPlaylistTracks.containsKey("901"));
    }

    @Test
    public void viewArtistAndViewAlbumOpenTheirDeezerPagesOnTheBrowseTab() throws Exception {
        row(openMenu(main), "View artist").performClick();
        // The artist page opens on the browse tab with the artist's name as its title.
        await(() -> page() instanceof FragDeezerArtistDetail && title().equals("Daft Punk"));

        row(openMenu(main), "View album").performClick();
        await(() -> page() instanceof FragDeezerAlbumDetail && listed().size() == 3);
        assertEquals("[One More Time, Aerodynamic, Digital Love]", listed().toString());
        // The album id from the now-playing info must appear in the request path.
        assertTrue(lists.deezerRequests.contains("/deezer/id/deezer/album/302127"));
    }

    @Test
    public void aTrackTheListsDoNotKnowHasNoFavoritesEntry() throws Exception {
        // With a song id the lists do not know, the favorites entry is left out while the other
        // rows stay.
        WAApplication.instance.selectedDevice.devInfoExt.albumInfo.song_id = 999;
        PlayMoreDialog menu = openMenu(main);
        assertEquals("[Aerodynamic, , Add to playlist, View artist, View album, Sleep Timer, ]", rows(menu).toString());
    }

    @Test
    public void withNoDeezerUserOnTheSpeakerTheMenuDoesNotOpen() throws Exception {
        speaker.users.remove("Deezer");
        // The menu is built and shown by hand because, without a user, it is expected never to
        // open.
        PlayMoreDialog menu = new PlayMoreDialog(main);
        menu.showDialog(main, main.getWindow().getDecorView());
        await(() -> speaker.actions.toString().contains("GetUserInfo"));
        // After GetUserInfo reaches the Speaker, a fixed 300 ms wait and one idle let the reply
        // arrive before the test checks that nothing opened and no Deezer request was made.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertTrue(lists.deezerRequests.isEmpty() && lists.deezerFavorites.isEmpty());
    }
}
