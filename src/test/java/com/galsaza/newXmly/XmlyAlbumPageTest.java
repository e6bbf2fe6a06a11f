/*
 * Drives album pages inside AlarmMusicSelectActivity. open asks FmxosPlatform, pointed at a local
 * RemoteServer, for an album's detail and hands the reply to AlbumDetailPageHandler, which adds an
 * XmlyAlbumPage to the picker. The tests then run the main looper until that page and its track
 * list appear. They cover the first page of tracks and their play URLs, picking a track as the
 * alarm, paging in normal and reversed order, a paid album, and an unknown id. setUp gives the app
 * a selected speaker with an empty status before the picker starts; tearDown clears it and stops
 * the server and the app's services.
 */
package com.galsaza.newXmly;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fmxos.platform.FmxosPlatform;
import com.fmxos.platform.sdk.AlbumCore;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A Ximalaya album opened in the alarm's music picker: its pages of tracks and their play URLs come
 * through AlbumDetailPageHandler from the catalogue stand-in (standin.RemoteServer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class XmlyAlbumPageTest {
    private RemoteServer remote;
    private AlarmMusicSelectActivity picker;

    @Before
    public void setUp() throws Exception {
        remote = new RemoteServer(0);
        FmxosPlatform.baseUrl = remote.url();
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "none");
        DeviceItem speaker = new DeviceItem();
        // The picker starts with a selected speaker that has a status object whose fields are all
        // unset.
        speaker.devStatus = new DeviceProperty();
        WAApplication.instance.selectedDevice = speaker;
        picker = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        remote.stop();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.stopAllServices();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 s, running main-looper tasks between checks because
        // the catalogue replies arrive off the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The app drops a toast within 2 s of the last one (or of its start); this lifts that. */
    private static void allowToast() throws Exception {
        Field last = WAApplication.class.getDeclaredField("lastDialogTime");
        last.setAccessible(true);
        // Setting the last toast time to zero makes it look long past, so the next toast is shown
        // instead of dropped.
        last.setLong(WAApplication.instance, 0L);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from the vtitle view; null means no
        // toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.vtitle)).getText().toString();
    }

    private XmlyAlbumPage open(String albumId) throws InterruptedException {
        AlbumCore core = new AlbumCore(albumId);
        FmxosPlatform.queryAlbumDetail(core, new AlbumDetailPageHandler(core, picker, picker, true));
        // The page only counts once its view exists, since every check below reads views from it.
        waitFor(() -> shownPage() != null && shownPage().getView() != null);
        return shownPage();
    }

    private XmlyAlbumPage shownPage() {
        // Looks through all fragments the picker holds, because the handler adds the page without
        // a known tag or id.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof XmlyAlbumPage) {
                return (XmlyAlbumPage) f;
            }
        }
        return null;
    }

    private static XmlyTrackItem track(XmlyAlbumPage page, int position) {
        // Reads tracks in the adapter's list order, which follows the reversal tested below.
        return ((TrackListAdapter) list(page).getAdapter()).getTracks().get(position);
    }

    private static ListView list(XmlyAlbumPage page) {
        return page.getView().findViewById(R.id.xmly_albums_details_plv);
    }

    @Test
    public void opensTheAlbumAndATrackBecomesTheAlarm() throws Exception {
        XmlyAlbumPage page = open("7001");
        assertEquals("Morning Stories", ((TextView) page.getView().findViewById(R.id.tv_title_album)).getText().toString());
        // The album reports 25 tracks, but the first request brings 20, leaving 5 for a second
        // page.
        assertEquals("（共25首）", ((TextView) page.getView().findViewById(R.id.tv_episode_count)).getText().toString());
        waitFor(() -> list(page).getAdapter().getCount() == 20);
        XmlyTrackItem first = track(page, 0);
        assertEquals("http://127.0.0.1/xmly/7001-1.m4a", first.getPlayUri());
        // In the alarm picker the preset button is hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.xmly_preset_btn).getVisibility());

        // Tapping the third cell makes an alarm context named after the album title and id, then
        // finishes the picker.
        list(page).getAdapter().getView(2, null, list(page)).performClick();
        assertEquals("Morning Stories - 7001", AlbumInfoManager.getInstance().getAlarmContext().getName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
        XmlyAlbumPage page = open("7001");
        waitFor(() -> list(page).getAdapter().getCount() == 20);
        PullToRefreshLayout refresh = page.getView().findViewById(R.id.refresh_view);
        assertTrue(refresh.canLoadMore());

        // pullUp asks for page 2, which appends the remaining 5 tracks, Episode 21 to 25.
        refresh.pullUp();
        waitFor(() -> list(page).getAdapter().getCount() == 25);
        assertEquals("Episode 25", track(page, 24).getTitle());
        // Page 2 of 2 was the last, so pulling for more is off.
        assertFalse(refresh.canLoadMore());
    }

    @Test
    public void inReversedOrderTheNextPageGoesInFrontReversed() throws Exception {
        XmlyAlbumPage page = open("7001");
        waitFor(() -> list(page).getAdapter().getCount() == 20);
        // Reversing the order flips the 20 loaded tracks, so Episode 20 comes first.
        page.getView().findViewById(R.id.iv_order).performClick();
        assertTrue(page.getView().findViewById(R.id.iv_order).isSelected());
        assertEquals("Episode 20", track(page, 0).getTitle());

        ((PullToRefreshLayout) page.getView().findViewById(R.id.refresh_view)).pullUp();
        waitFor(() -> list(page).getAdapter().getCount() == 25);
        // In reversed order page 2 is also flipped and placed in front: Episode 25 down to 21 at
        // positions 0 to 4, then Episode 20 at 5.
        assertEquals("Episode 25", track(page, 0).getTitle());
        assertEquals("Episode 21", track(page, 4).getTitle());
        assertEquals("Episode 20", track(page, 5).getTitle());
    }

    @Test
    public void aPaidAlbumShowsItsPriceAndGuestsGetNoPlayUrls() throws Exception {
        XmlyAlbumPage page = open("7002");
        waitFor(() -> list(page).getAdapter().getCount() == 4);
        // This album is paid and not bought, so its tracks come without play URLs.
        assertEquals("", track(page, 0).getPlayUri());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.xmly_album_buy_btn_rl).getVisibility());
        // The buy button shows the current price in its label, and the old price 19.9 appears in
        // its own row.
        assertEquals("购买 - 9.9喜点", ((TextView) page.getView().findViewById(R.id.xmly_album_buy_price_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.xmly_album_buy_olddprice_ll).getVisibility());
        assertEquals("19.9", ((TextView) page.getView().findViewById(R.id.xmly_album_buy_oldprice_tv)).getText().toString());

        // Not bought: a tap keeps only the free tracks, and a paid album is no alarm.
        allowToast();
        // The tap shows a refusal toast and cuts the list from 4 tracks to the 2 free ones, and
        // the picker stays open.
        list(page).getAdapter().getView(0, null, list(page)).performClick();
        waitFor(() -> "付费专辑现在不支持闹钟！".equals(toastText()));
        assertEquals(2, list(page).getAdapter().getCount());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void anUnknownAlbumOpensNoPage() throws Exception {
        allowToast();
        AlbumCore core = new AlbumCore("9999");
        FmxosPlatform.queryAlbumDetail(core, new AlbumDetailPageHandler(core, picker, picker, true));
        // An album id the server does not know gives a fail toast, and no page is ever added.
        waitFor(() -> "fail".equals(toastText()));
        assertNull(shownPage());
    }
}
