/*
 * Tests the iHeartRadio play-more menu for a custom radio playing on AllPlayControlActivity. setUp
 * starts a Speaker with a signed-in user and three preset keys, points IHeartRadioUrls at a
 * RemoteServer, registers a DeviceService for the device, and stores a play-more queue for it in
 * PlayMoreStore. openMenu clicks the more button and waits for a new PlayMoreDialog, tap clicks a
 * row by its title, and saved reads the station list kept for the user's profile. Tests cover the
 * favorites entry, presets, the custom-radio page, an unreachable list and a missing user.
 * tearDown restores the default base URL and removes the registered service, since both are
 * shared.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.newiheartradio.model.CustomRadioItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioCustomRadio;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.pulltorefresh.library.view.PTRGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teleal.cling.c.a.a.x.b_2;

import java.util.ArrayList;
import java.util.List;

import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;

/**
 * An iHeartRadio custom radio the speaker plays: the play-more menu reads the user signed in on
 * the speaker (the speaker stand-in's GetUserInfo) and that user's saved stations (the remote
 * stand-in's iHeartRadio lists), adds the station to them or removes it, and saves it to a preset
 * key under the user's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class IHeartRadioPlayMoreManagerTest {
    /**
     * The Speaker returns this JSON for iHeartRadio. Its profileId "p-loft" is the key saved()
     * reads, and its name "loft-user" must appear in the preset's queue.
     */
    private static final String USER = "{\"msg\":\"Auto_Define\",\"customRadio\":\"1\",\"name\":\"loft-user\",\"profileId\":\"p-loft\"}";

    private Speaker speaker;
    private RemoteServer remote;
    private DeviceItem device;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Loft", "f0e1d2c3-0000-1000-8000-00226c001031", "127.0.10.31", Speaker.UPNP_PORT).start();
        speaker.users.put("iHeartRadio", USER);
        // Three default b_2 entries give the preset dialog the three keys the preset test expects.
        List<b_2> keys = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            keys.add(new b_2());
        }
        speaker.keyMapping = org.teleal.cling.c.a.a.x.c_2.a(keys);
        remote = new RemoteServer(0);
        // The base URL is static, so tearDown must reset it to DEFAULT_BASE_URL.
        IHeartRadioUrls.setBaseUrl(remote.url() + "/iheart");

        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        device.devInfoExt.setDlnaTrackSource("iHeartRadio");
        speaker.player.put("source", "iHeartRadio");
        playing("a9", "Nora Vale Radio");
        WAApplication.instance.selectedDevice = device;
        DeviceService service = new DeviceService(device);
        // The service is registered under the device's uuid and removed again in tearDown.
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        WAApplication.instance.setCurrentService(service);
        PlayMoreParams queue = new PlayMoreParams();
        // The queue name is the artist URL filled with "a9", the same string the preset test looks
        // for in the saved queue.
        queue.setName(String.format(IHeartRadioUrls.getArtistUrl(), "a9"));
        queue.setImageUrl("Nora Vale Radio");
        PlayMoreStore.getInstance().saveQueue(device.uuid, queue);
    }

    @After
    public void tearDown() {
        speaker.stop();
        remote.stop();
        IHeartRadioUrls.setBaseUrl(IHeartRadioUrls.DEFAULT_BASE_URL);
        DeviceServiceManager.getInstance().removeService(device.uuid);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
    }

    /** The speaker plays the custom radio of the given id, as the custom radio page lists it. */
    private void playing(String id, String name) {
        CustomRadioItem item = new CustomRadioItem();
        item.id = id;
        item.name = name;
        item.type = "ARTIST";
        // The now-playing info is converted from a CustomRadioItem of type ARTIST, so the menu's
        // title is the item's name, for example "Nora Vale Radio".
        device.devInfoExt.albumInfo = IHeartRadioAlbumInfo.convert(item);
    }

    private static PopupWindow latestPopup() {
        // The latest popup is read from the application's shadow; openMenu compares it with the
        // one before the click to tell a new menu from an old one.
        return shadowOf(WAApplication.instance).getLatestPopupWindow();
    }

    /**
     * The activity is created once per test and reused, so repeated openMenu calls click the same
     * page.
     */
    private AllPlayControlActivity activity;

    /** Opens the menu from the play page's more button; null when none shows within about 10 s. */
    private PopupWindow openMenu() throws Exception {
        if (activity == null) {
            activity = Robolectric.setupActivity(AllPlayControlActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PopupWindow before = latestPopup();
        activity.findViewById(R.id.vmore).performClick();
        // Every menu listed here starts with a title row and a blank row, so more than two rows
        // means the entries have loaded.
        await(() -> latestPopup() != before && latestPopup() instanceof PlayMoreDialog && latestPopup().isShowing()
                && rows(latestPopup()).size() > 2);
        // Returns null after a timeout, so a following rows() call or check fails instead of
        // reading a stale menu.
        return latestPopup() != before && latestPopup() instanceof PlayMoreDialog && latestPopup().isShowing() ? latestPopup() : null;
    }

    private static void tap(PopupWindow menu, String title) {
        RecyclerView list = menu.getContentView().findViewById(R.id.vlist);
        // The title's index in rows() is used as the RecyclerView child index, so this relies on
        // every row being laid out as a child.
        list.getChildAt(rows(menu).indexOf(title)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String saved() {
        // Returns "" when the profile has no list, so every contains check is then false.
        return remote.iheartLists.containsKey("p-loft") ? remote.iheartLists.get("p-loft").toString() : "";
    }

    @Test
    public void aCustomRadioPlayedFromItsPageIsThePlayingItemTheMenuNames() throws Exception {
        // Now-playing info and the source are cleared so that the title can come only from the tap
        // on the custom-radio page.
        device.devInfoExt.albumInfo = new AlbumInfo();
        device.devInfoExt.setDlnaTrackSource("");
        speaker.player.put("source", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IHeartRadioCustomRadio page = new IHeartRadioCustomRadio();
        // The item info must be set before the fragment is added and builds its views.
        page.setItemInfo(new IHeartItemInfo(host, android.R.id.content, 0));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        GridView grid = (GridView) ((PTRGridView) page.getView().findViewById(R.id.vgrid)).getRefreshableView();
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The second grid item is "Ames Road Radio", the station the checks below expect.
        grid.getAdapter().getView(1, null, grid).performClick();

        assertEquals("Ames Road Radio", device.devInfoExt.albumInfo.title);
        List<String> menu = rows(openMenu());
        assertEquals("Ames Road Radio", menu.get(0));
        // Saved already: the favorites entry answers.
        assertEquals("Remove from iHeartRadio favorites", menu.get(2));
    }

    @Test
    public void theFavoritesEntryAddsTheCustomRadioToTheUsersStationsAndRemovesItAgain() throws Exception {
        PopupWindow menu = openMenu();
        assertEquals("[Nora Vale Radio, , Add to iHeartRadio favorites, Preset, Alarm, Sleep Timer, ]", rows(menu).toString());

        tap(menu, "Add to iHeartRadio favorites");
        assertFalse(menu.isShowing());
        await(() -> saved().contains("\"a9\""));
        // The stored entry must have type "CR" and a seed equal to the station id.
        assertTrue(saved(), saved().contains("{\"id\":\"a9\",\"name\":\"Nora Vale Radio\",\"type\":\"CR\",\"seed\":\"a9\"}"));

        menu = openMenu();
        assertEquals("Remove from iHeartRadio favorites", rows(menu).get(2));
        tap(menu, "Remove from iHeartRadio favorites");
        await(() -> !saved().contains("\"a9\""));
        // Only a12 is left after the removal, so the profile's list held a12 before a9 was added.
        assertEquals("[{\"id\":\"a12\",\"name\":\"Ames Road Radio\",\"type\":\"ARTIST\",\"seed\":\"a12\"}]", saved());

        menu = openMenu();
        assertEquals("Add to iHeartRadio favorites", rows(menu).get(2));
    }

    @Test
    public void presetSavesTheCustomRadioUnderTheSignedInUser() throws Exception {
        PopupWindow menu = openMenu();
        tap(menu, "Preset");
        await(() -> latestPopup() instanceof PresetDialog && latestPopup().isShowing());
        // The key list is the third child of the preset popup's root LinearLayout.
        ListView keys = (ListView) ((LinearLayout) latestPopup().getContentView()).getChildAt(2);
        await(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 3);
        // Position 1 is the second key, which the Speaker saves as <Key2>.
        View key2 = keys.getAdapter().getView(1, null, keys);
        key2.performClick();
        await(() -> speaker.keyMapping.contains("<Key2><Name>Nora Vale Radio"));

        List<b_2> saved = org.teleal.cling.c.a.a.x.c_2.a(speaker.keyMapping);
        assertEquals("iHeartRadio", saved.get(1).e_3);
        assertFalse(saved.get(1).f);
        // The Speaker's queue for the second key must hold the artist URL built for a9 and the
        // signed-in user's name.
        String queue = speaker.queues.get(saved.get(1).a);
        assertTrue(queue, queue.contains(String.format(IHeartRadioUrls.getArtistUrl(), "a9")));
        assertTrue(queue, queue.contains("loft-user"));
    }

    @Test
    public void aSavedStationIsOfferedForRemovalAndAnUnreachableListDropsTheEntry() throws Exception {
        // a12 is already in the user's list, so the menu offers its removal.
        playing("a12", "Ames Road Radio");
        assertEquals("Remove from iHeartRadio favorites", rows(openMenu()).get(2));

        // With the list server stopped, the favorites entry is dropped and the other rows remain.
        remote.stop();
        assertEquals("[Ames Road Radio, , Preset, Alarm, Sleep Timer, ]", rows(openMenu()).toString());
    }

    @Test
    public void withNoUserSignedInOnTheSpeakerNoMenuShows() throws Exception {
        // Without an iHeartRadio user on the Speaker, the test clicks the more button directly,
        // since openMenu would wait for a menu that never comes.
        speaker.users.remove("iHeartRadio");
        activity = Robolectric.setupActivity(AllPlayControlActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.vmore).performClick();
        await(() -> speaker.actions.toString().contains("GetUserInfo"));
        // After GetUserInfo reaches the Speaker, a fixed 300 ms wait and one idle let the reply
        // land before the test checks that no play-more menu is showing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(speaker.actions.toString(), speaker.actions.toString().contains("GetUserInfo"));
        assertFalse(latestPopup() instanceof PlayMoreDialog && latestPopup().isShowing());
    }
}
