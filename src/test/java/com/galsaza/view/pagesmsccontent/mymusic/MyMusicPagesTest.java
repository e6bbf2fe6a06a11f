package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.pagesmsccontent.FragMenuContentLT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.SpeakersPageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

import standin.Speaker;

import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.openMenu;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browse tab's Favorites and My Music rows: the tracks kept on the phone (AlbumInfoDao) listed,
 * played on the speaker stand-in as the phone's music, playlists made, renamed and emptied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class MyMusicPagesTest {
    /**
     * The host matches the Wi-Fi address set in setUp, so the queued URL can be compared exactly.
     */
    private static final String TRACK_URL = "http://127.0.0.1:18080/audio-item-7";
    /**
     * "Attic" is the row text tapped on the speakers page in setUp.
     */
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Attic", "f0e1d2c3-0000-1000-8000-00226c000211", "127.0.0.211");
    private Speaker speaker;
    private DeviceItem device;
    /**
     * Kept so comeBack can pause and resume the same activity.
     */
    private ActivityController<MusicContentPagersActivity> screen;
    private MusicContentPagersActivity main;

    /** The speaker found and picked on the speakers page, the phone on Wi-Fi at loopback (where the speaker reaches it), the browse tab shown. */
    @Before
    public void setUp() throws Exception {
        speaker = network.speaker;
        WifiManager wifi = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // The changed info is set back on the WifiManager so later calls to getConnectionInfo see
        // the loopback address.
        shadowOf(wifi).setConnectionInfo(info);
        SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        screen = Robolectric.buildActivity(MusicContentPagersActivity.class).setup();
        main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        SpeakersPageTest.row((ViewGroup) main.getWindow().getDecorView(), "Attic").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Captured after the pick so the tests can read the playing track from devInfoExt.
        device = WAApplication.instance.selectedDevice;
        main.showBrowseTab(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Clears the navigation state FragmentNavigator keeps, so the next test opens its pages
        // from the start.
        FragmentNavigator.reset();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /** Taps the browse menu's row of that text; the page of the type it opens. */
    private <T extends Fragment> T tapMenuRow(String text, Class<T> type) {
        Fragment browse = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragMenuContentLT).findFirst().get();
        ViewGroup menu = (ViewGroup) ((ViewGroup) browse.getView()).getChildAt(0);
        // The last child of the menu's first view is the ListView of browse rows.
        ListView list = (ListView) menu.getChildAt(menu.getChildCount() - 1);
        // Every matching row is clicked, not only the first, and each row is built fresh through
        // getView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.vtitle);
            if (title != null && text.equals(title.getText().toString())) {
                // The click goes to the row's vlayout view, not through the ListView's item click.
                row.findViewById(R.id.vlayout).performClick();
            }
        }
        return shownPage(type);
    }

    private <T extends Fragment> T shownPage(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // Among the visible fragments of that type, reduce keeps the last one attached, which is
        // the page opened most recently; an AssertionError is thrown if none is visible.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> type.isInstance(f) && f.isVisible())
                .map(type::cast).reduce((first, last) -> last).orElseThrow(() -> new AssertionError("no " + type.getSimpleName()));
    }

    /** The main screen left for another page and shown again. */
    private void comeBack() {
        // The asserts after each call rely on the pages reading the store again when the screen
        // resumes.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.vlist);
    }

    private static boolean tipShown(Fragment page) {
        // emtpy_textview is the resource id spelled as it stands.
        return page.getView().findViewById(R.id.emtpy_textview).getVisibility() == View.VISIBLE;
    }

    /** Types the name into the name dialog shown and confirms it. */
    private static void name(String name) {
        // The cast fails if the latest dialog is not an InputDialog, so a missing name dialog
        // shows up as an error here.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.inputField.setText(name);
        dialog.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String firstQueuedUrl() {
        String queue = speaker.queues.get("CurrentQueue");
        // Returns the text between the first "<URL>" and "</URL>"; the 5 skips the opening tag.
        // With no queue yet it returns "".
        return queue == null ? "" : queue.substring(queue.indexOf("<URL>") + 5, queue.indexOf("</URL>"));
    }

    @Test
    public void favoritesListTheStoredTracksPlayATappedOneAndLoseOneRemovedFromThePlayMoreMenu() throws Exception {
        FragTabMyLocalFolderTracks page = tapMenuRow("Favorites", FragTabMyLocalFolderTracks.class);
        // With no favorites stored, the empty tip shows and the edit button is hidden.
        assertTrue(tipShown(page));
        String tip = ((TextView) page.getView().findViewById(R.id.emtpy_textview)).getText().toString();
        assertTrue(tip, tip.contains("In Now Play screen, you could tap"));
        assertFalse(page.getView().findViewById(R.id.btn_edit).isShown());

        AlbumInfo track = new AlbumInfo();
        track.title = "Morning Light";
        track.artist = track.creator = "Ann";
        track.playUri = TRACK_URL;
        // Stored directly in the DAO; the open page shows the track only after comeBack.
        new AlbumInfoDao().addFavorite(track);
        comeBack();
        assertEquals(1, list(page).getCount());
        assertFalse(tipShown(page));

        list(page).performItemClick(null, 0, 0);
        // Waits for both the speaker's play status and the track title the app records for the
        // device.
        await(() -> "play".equals(speaker.player.get("status")) && "Morning Light".equals(device.devInfoExt.albumInfo.title));
        assertEquals(TRACK_URL, firstQueuedUrl());
        row(openMenu(main), "Remove from  favorites").performClick();
        comeBack();
        assertEquals(0, list(page).getCount());
        assertTrue(tipShown(page));
    }

    @Test
    public void addToPlaylistMakesANamedPlaylistWhichMyMusicListsPlaysRenamesAndEmpties() throws Exception {
        // A phone track played (from the favorites page), whose play-more menu adds it to a playlist.
        AlbumInfo track = new AlbumInfo();
        track.title = "Blue Song";
        track.artist = track.creator = "Ana";
        track.playUri = TRACK_URL;
        new AlbumInfoDao().addFavorite(track);
        list(tapMenuRow("Favorites", FragTabMyLocalFolderTracks.class)).performItemClick(null, 0, 0);
        await(() -> "Blue Song".equals(device.devInfoExt.albumInfo.title));
        row(openMenu(main), "Add to playlist").performClick();
        FragTabMyLocalFolder pick = shownPage(FragTabMyLocalFolder.class);
        assertTrue(tipShown(pick));
        pick.getView().findViewById(R.id.btn_edit).performClick();
        View add = pick.getView().findViewById(R.id.btn_add);
        add.performClick();
        // An empty name and a 300-character name are both refused, since no playlist exists after
        // them.
        name("");
        add.performClick();
        // Builds 300 NUL characters and replaces each with 'r'.
        name(new String(new char[300]).replace('\0', 'r'));
        assertEquals(Collections.emptyList(), new AlbumInfoDao().getFolderNames());
        add.performClick();
        name("Road Trip");
        // A valid name closes the picker page and files the playing track under "Road Trip".
        assertFalse(pick.isAdded());
        assertTrue(new AlbumInfoDao().existsAlbum(device.devInfoExt.albumInfo, "Road Trip"));

        FragTabMyLocalFolder myMusic = tapMenuRow("My Music", FragTabMyLocalFolder.class);
        // The My Music list's items are the playlist names as plain strings.
        assertEquals("Road Trip", list(myMusic).getItemAtPosition(0));
        list(myMusic).performItemClick(null, 0, 0);
        FragTabMyLocalFolderTracks tracks = shownPage(FragTabMyLocalFolderTracks.class);
        assertEquals(1, list(tracks).getCount());
        list(tracks).performItemClick(null, 0, 0);
        await(() -> "play".equals(speaker.player.get("status")));
        assertEquals(TRACK_URL, firstQueuedUrl());

        // Back leaves the playlist's tracks for the My Music list.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // In edit mode a row tap opens the name dialog to rename the playlist instead of opening
        // it.
        myMusic.getView().findViewById(R.id.btn_edit).performClick();
        list(myMusic).performItemClick(null, 0, 0);
        name("Summer Trip");
        assertEquals(Arrays.asList("Summer Trip"), new AlbumInfoDao().getFolderNames());
        // A second tap on the edit button, then a row tap, opens the playlist's tracks page.
        myMusic.getView().findViewById(R.id.btn_edit).performClick();
        list(myMusic).performItemClick(null, 0, 0);
        tracks = shownPage(FragTabMyLocalFolderTracks.class);
        // In the tracks page's edit mode a row tap removes that track from the playlist.
        tracks.getView().findViewById(R.id.btn_edit).performClick();
        list(tracks).performItemClick(null, 0, 0);
        assertEquals(0, list(tracks).getCount());
        assertTrue(tipShown(tracks));
        // The emptied playlist stays.
        assertEquals(Arrays.asList("Summer Trip"), new AlbumInfoDao().getFolderNames());
    }
}
