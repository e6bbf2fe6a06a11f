package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyAlbumDetail;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMyPlaylists;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import config.FeatureFlags;
import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.openMenu;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;

/**
 * A Napster (Rhapsody) track the speaker plays: the play-more menu on the main screen reads the
 * user signed in on the speaker (the speaker stand-in's GetUserInfo), the track's favorite and
 * library state (the remote stand-in's Napster members), changes them, plays the track's radio
 * and opens its album and play list pages on the browse tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class RhapsodySourceTest {
    /**
     * Static, so the count keeps rising across the new instance JUnit makes for each test.
     */
    private static int run;
    private Speaker speaker;
    private RemoteServer remote;
    private DeviceItem device;
    private MusicContentPagersActivity main;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c001032", "127.0.10.32", Speaker.UPNP_PORT).start();
        speaker.users.put("Rhapsody", "{\"msg\":\"Auto_Define\",\"username\":\"loft-napster\"}");
        remote = new RemoteServer(0);
        savedUrl = RhapsodyApi.baseUrl;
        RhapsodyApi.baseUrl = remote.url() + "/v2.2";

        device = new DeviceItem();
        // Each test its own device id: the library read is kept by it.
        device.uuid = "uuid:" + speaker.uuid + "-" + (++run);
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        device.devInfoExt.setDlnaTrackSource("Rhapsody");
        speaker.player.put("source", "Rhapsody");
        // This must follow the creation of the device, because playing replaces its albumInfo.
        playing("Tra.301", "So What");
        WAApplication.instance.selectedDevice = device;
        DeviceService service = new DeviceService(device);
        // The service is registered under the per-test uuid, and tearDown removes it by that uuid.
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        WAApplication.instance.setCurrentService(service);
        PlayMoreParams queue = new PlayMoreParams();
        // The saved queue's name is the artist's top-tracks address, which the track radio test
        // expects to find in the speaker's queue.
        queue.setName(remote.url() + "/v2.2/artists/Art.201/tracks/top");
        queue.setImageUrl("Miles Davis");
        PlayMoreStore.getInstance().saveQueue(device.uuid, queue);
        FeatureFlags.tabLayout = true;
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        speaker.stop();
        remote.stop();
        RhapsodyApi.baseUrl = savedUrl;
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
        FeatureFlags.tabLayout = false;
    }

    /** The speaker plays the catalogue track of the given id, as the Napster pages make it. */
    private void playing(String id, String name) {
        // Only the id and the name vary; the artist Art.201 and the album Alb.101 are fixed for
        // every track.
        RhapsodyPlaylistInfo track = new RhapsodyPlaylistInfo();
        track.id = id;
        track.name = name;
        track.artistId = "Art.201";
        track.artistName = "Miles Davis";
        track.album = new Album();
        track.album.id = "Alb.101";
        track.album.name = "Kind of Blue";
        device.devInfoExt.albumInfo = RhapsodyAlbumInfo.convert(track, "Rhapsody");
    }

    /** Opens the menu again (for about 10 s at most) until its row of the index shows the title. */
    private PlayMoreDialog openMenuWith(int index, String title) throws Exception {
        // The deadline is 10000 ms. Once it passes, the last menu is returned as it is and the
        // caller's assertion reports the mismatch.
        long end = System.currentTimeMillis() + 10000;
        PlayMoreDialog menu = openMenu(main);
        while (!title.equals(rows(menu).get(index)) && System.currentTimeMillis() < end) {
            // Each stale menu is dismissed before the next one opens, so only one is showing.
            menu.dismiss();
            menu = openMenu(main);
        }
        return menu;
    }

    private static void tap(PopupWindow menu, String title) {
        RecyclerView list = menu.getContentView().findViewById(R.id.vlist);
        // A missing title gives index -1, getChildAt then returns null and the click throws.
        list.getChildAt(rows(menu).indexOf(title)).performClick();
        // Runs the main-thread work the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String favorites() {
        // String.valueOf turns a missing entry into the text null, so contains checks still work
        // before the user has a list.
        return String.valueOf(remote.napsterFavorites.get("loft-napster"));
    }

    private String library() {
        return String.valueOf(remote.napsterLibrary.get("loft-napster"));
    }

    /** The page shown on the browse tab's frame, with its title. */
    private String page() {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        // Gives, for example, FragRhapsodyAlbumDetail Kind of Blue, or null while no page view is
        // on screen.
        return page == null || page.getView() == null || !page.getView().isShown() ? null
                : page.getClass().getSimpleName() + " " + ((TextView) page.getView().findViewById(R.id.vtitle)).getText();
    }

    @Test
    public void theFavoritesEntryAddsTheTrackToTheUsersFavoritesAndRemovesIt() throws Exception {
        PlayMoreDialog menu = openMenu(main);
        assertEquals("[So What, , Add to Napster favorites, Add to playlist, Add to my music, View album, Play track radio, "
                + "Preset, Alarm, Sleep Timer, ]", rows(menu).toString());

        tap(menu, "Add to Napster favorites");
        assertFalse(menu.isShowing());
        await(() -> favorites().contains("Tra.301"));
        // Tra.302 is already among the user's favorites, and the added Tra.301 follows it.
        assertEquals("[Tra.302, Tra.301]", favorites());

        menu = openMenu(main);
        tap(menu, "Remove from Napster favorites");
        await(() -> !favorites().contains("Tra.301"));
        // Row 2 is the favorites row.
        assertEquals("Add to Napster favorites", rows(openMenu(main)).get(2));
    }

    @Test
    public void aTrackInTheLibraryIsRemovedFromMyMusicAndAddedAgain() throws Exception {
        // Tra.303 starts in the user's library, so row 4 offers to remove it.
        playing("Tra.303", "Freddie Freeloader");
        PlayMoreDialog menu = openMenu(main);
        assertEquals("Remove from my music", rows(menu).get(4));

        tap(menu, "Remove from my music");
        await(() -> !library().contains("Tra.303"));
        // The library is read again after the change: shown again, the menu offers to add it.
        menu = openMenuWith(4, "Add to my music");
        assertEquals("Add to my music", rows(menu).get(4));
        tap(menu, "Add to my music");
        await(() -> library().contains("Tra.303"));
        // The library ends up holding this one track only.
        assertEquals("[Tra.303]", library());
    }

    @Test
    public void trackRadioPlaysTheTopTracksOfTheTracksArtist() throws Exception {
        tap(openMenu(main), "Play track radio");
        // String.valueOf keeps the poll from throwing while CurrentQueue is still unset.
        await(() -> String.valueOf(speaker.queues.get("CurrentQueue")).contains("So What Station"));

        String queue = speaker.queues.get("CurrentQueue");
        assertTrue(queue, queue.contains("So What Station"));
        // The queue points at the top-tracks address saved in setUp and names Rhapsody as its
        // source.
        assertTrue(queue, queue.contains("/v2.2/artists/Art.201/tracks/top"));
        assertTrue(queue, queue.contains("<SourceName>Rhapsody</SourceName>"));
    }

    @Test
    public void albumAndPlaylistOpenTheirPagesOnTheBrowseTab() throws Exception {
        tap(openMenu(main), "View album");
        // The album page's title is the album name.
        await(() -> "FragRhapsodyAlbumDetail Kind of Blue".equals(page()));
        assertEquals("FragRhapsodyAlbumDetail Kind of Blue", page());

        tap(openMenu(main), "Add to playlist");
        // The playlists page's title is the track name.
        await(() -> "FragRhapsodyMyPlaylists So What".equals(page()));
        assertEquals("FragRhapsodyMyPlaylists So What", page());
    }

    @Test
    public void anUnreachableServiceCountsAsNotFavoriteAndNotInMyMusic() throws Exception {
        playing("Tra.302", "Blue in Green");
        remote.stop();
        assertEquals("[Blue in Green, , Add to Napster favorites, Add to playlist, Add to my music, View album, "
                + "Play track radio, Preset, Alarm, Sleep Timer, ]", rows(openMenu(main)).toString());
    }

    @Test
    public void withNoUserSignedInOnTheSpeakerNoMenuShows() throws Exception {
        // Without a Rhapsody entry, the speaker has no Napster user to report.
        speaker.users.remove("Rhapsody");
        PlayMoreDialog menu = new PlayMoreDialog(main);
        menu.showDialog(main, main.getWindow().getDecorView());
        await(() -> speaker.actions.toString().contains("GetUserInfo"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        // The action log is the failure message; GetUserInfo must have been requested before the
        // menu gave up.
        assertTrue(speaker.actions.toString(), speaker.actions.toString().contains("GetUserInfo"));
        assertFalse(menu.isShowing());
    }
}
