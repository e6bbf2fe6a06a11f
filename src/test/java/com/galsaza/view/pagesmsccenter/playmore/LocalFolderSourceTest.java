package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import config.FeatureFlags;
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
 * The play-more menu of a track of the phone's music, on the main screen: favorites and folders
 * are kept on the phone (LocalFolderSource, AlbumInfoDao); the speaker stand-in answers the EQ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class LocalFolderSourceTest {
    private Speaker speaker;
    private DeviceItem device;
    private MusicContentPagersActivity main;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Porch", "f0e1d2c3-0000-1000-8000-00226c000198", "127.0.0.198", Speaker.UPNP_PORT).start();
        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        device.devInfoExt.setDlnaTrackSource("MyFavouriteQueue");
        speaker.player.put("source", "MyFavouriteQueue");
        device.devInfoExt.albumInfo.title = "Blue Song";
        device.devInfoExt.albumInfo.artist = "Ana";
        device.devInfoExt.albumInfo.creator = "Ana";
        device.devInfoExt.albumInfo.album = "Colours";
        // Set before the activity is built, so the device is already selected when the activity
        // and the menu start.
        WAApplication.instance.selectedDevice = device;
        // The flag is static, so tearDown sets it back to false to keep it from reaching other
        // tests.
        FeatureFlags.tabLayout = true;
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // Runs what the activity posted to the main looper during setup before any test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        speaker.stop();
        WAApplication.instance.selectedDevice = null;
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
        FeatureFlags.tabLayout = false;
    }

    @Test
    public void addToPlaylistOpensTheFoldersOnTheBrowseTabAndATapKeepsTheTrackThere() throws Exception {
        // The folders exist only because another track was filed in them; the current track is in
        // neither yet.
        AlbumInfo other = new AlbumInfo();
        other.title = "Old Song";
        new AlbumInfoDao().insertAlbum(other, "Road trip");
        new AlbumInfoDao().insertAlbum(other, "Kitchen");
        new AlbumInfoDao().addFavorite(other);

        PlayMoreDialog menu = openMenu(main);
        row(menu, "Add to playlist").performClick();
        assertFalse(menu.isShowing());
        // PlayMoreMenus.await returns after about 10 s without failing, so on a timeout the
        // assertions below are what fail.
        await(() -> folderList() != null && folderList().getCount() == 2);
        ListView folders = folderList();
        // Kitchen is expected first although it was inserted second.
        assertEquals("Kitchen", folders.getItemAtPosition(0));
        assertEquals("Road trip", folders.getItemAtPosition(1));
        assertEquals("Add to playlist", ((TextView) folderPage().getView().findViewById(R.id.vtitle)).getText().toString());

        // Position 1 is Road trip; the tap should file the current track there and close the page.
        folders.performItemClick(null, 1, 1);
        await(() -> folderPage() == null);
        // Only the tapped folder gains the current track.
        assertTrue(new AlbumInfoDao().existsAlbum(device.devInfoExt.albumInfo, "Road trip"));
        assertFalse(new AlbumInfoDao().existsAlbum(device.devInfoExt.albumInfo, "Kitchen"));
    }

    @Test
    public void addToFavoritesKeepsTheTrackAndTheMenuThenOffersToRemoveIt() throws Exception {
        PlayMoreDialog menu = openMenu(main);
        // The blank entries are rows with an empty title view. The favorites title keeps its
        // double space, and row matches titles exactly.
        assertEquals("[Blue Song, , Add to  favorites, Add to playlist, Sleep Timer, ]", rows(menu).toString());
        row(menu, "Add to  favorites").performClick();
        assertFalse(menu.isShowing());
        assertTrue(new AlbumInfoDao().isFavorite(device.devInfoExt.albumInfo));

        // Shown again, the menu offers to remove the favorite.
        menu = openMenu(main);
        // row throws an AssertionError listing the rows when this title is absent.
        row(menu, "Remove from  favorites").performClick();
        assertFalse(new AlbumInfoDao().isFavorite(device.devInfoExt.albumInfo));
        menu = openMenu(main);
        // No click: the call to row is itself the check that the Add title is back.
        row(menu, "Add to  favorites");
    }

    /**
     * Null until the frame holds a FragTabMyLocalFolder whose view is on screen, so await can poll
     * it before the page exists.
     */
    private FragTabMyLocalFolder folderPage() {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        return page instanceof FragTabMyLocalFolder && page.getView() != null && page.getView().isShown() ? (FragTabMyLocalFolder) page : null;
    }

    private ListView folderList() {
        FragTabMyLocalFolder page = folderPage();
        // Null whenever the page is null, which the await predicate checks before it calls
        // getCount.
        return page == null ? null : (ListView) page.getView().findViewById(R.id.vlist);
    }
}
