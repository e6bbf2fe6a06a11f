/*
 * Checks the main activity's pager pages in both layouts. Without the tab layout flag, it has
 * three swiped pages and opens on the device page; with the flag, it has Browse, Devices and
 * Settings tabs and opens on Devices. It also checks the play bar that shows after a play: it
 * opens the play page, and that page's queue button opens the queue page. Each test builds
 * MusicContentPagersActivity through Robolectric; the two helpers read the tab titles and the
 * fragment at the pager's current position. tearDown stops what the app's start left running and
 * resets the static flag.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccenter.CurrPlayListDragActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.FeatureFlags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the splash opens it, on the manifest's Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class MainScreenTabsTest {

    @After
    public void tearDown() {
        // The app's start left its log keeping and BLE scan on; later tests in this JVM start clean.
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
        // The flag is static, so it is reset here to give later tests the three-page layout.
        FeatureFlags.tabLayout = false;
    }

    /**
     * Tab titles in the order of mTabs, which is the pager's order.
     */
    private static List<String> titles(MusicContentPagersActivity main) {
        List<String> titles = new ArrayList<>();
        for (RUDY_IndicatorFragmentActivity.TabInfo tab : main.mTabs) {
            titles.add(tab.getTitle());
        }
        return titles;
    }

    private static Fragment shown(MusicContentPagersActivity main) {
        // Asks the adapter for the item at the pager's current position, so the tests can assert
        // which page is showing.
        return (Fragment) main.myAdapter.instantiateItem(main.mPager, main.mPager.getCurrentItem());
    }

    @Test
    public void opensOnTheDevicePageOfThreeTabs() {
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();

        // The default layout, since the flag is off here.
        assertEquals(Arrays.asList("left_page", "middle_page", "right_page"), titles(main));
        // Index 2 is "right_page", which shows FragMenuContentRT, the device page.
        assertEquals(2, main.getCurrentTab());
        // The three pages are swiped: no tab bar shows their names.
        assertEquals(View.GONE, main.getIndicator().getVisibility());
        assertTrue(shown(main) instanceof FragMenuContentRT);
        // Every title stays readable, the selected one and the others.
        for (int i = 0; i < main.getIndicator().getTabCount(); i++) {
            TextView title = main.getIndicator().getChildAt(i).findViewById(R.id.tab_title);
            // Checks each tab's title through its R.id.tab_title view, whether or not that tab is
            // selected.
            assertTrue(title.getTextSize() > 0);
        }

        // A slide-to-device-list message brings the device page back from another tab.
        main.showBrowseTab(true);
        assertTrue(shown(main) instanceof FragMenuContentLT);
        // Calls the activity's observer method directly, as AlbumInfoManager would, with no
        // payload.
        main.update(AlbumInfoManager.getInstance(), new AlbumMessage(MessageAlbumType.TYPE_SLIDE_TO_DEVICELIST, null));
        // The page switch is posted, so the looper runs before the pager position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Back on index 2, the device page.
        assertEquals(2, main.mPager.getCurrentItem());
    }

    @Test
    public void tabLayoutOpensBrowseDeviceAndSettingsOnDevice() {
        FeatureFlags.tabLayout = true;
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();

        assertEquals(Arrays.asList("Browse", "Devices", "Settings"), titles(main));
        // Devices, index 1, is the start tab in this layout, and it also shows FragMenuContentRT.
        assertEquals(1, main.getCurrentTab());
        assertTrue(shown(main) instanceof FragMenuContentRT);
        // In the tab layout, the home tab shows the tab bar.
        main.showHomeTab();
        assertEquals(View.VISIBLE, main.getIndicator().getVisibility());

        main.showBrowseTab(true);
        assertTrue(shown(main) instanceof FragMenuContentLT);
        // showDeviceList moves the pager back to the device page from Browse.
        main.showDeviceList(true);
        assertTrue(shown(main) instanceof FragMenuContentRT);
    }

    @Test
    public void thePlayBarShownAfterAPlayOpensThePlayPageAndItsQueue() {
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        main.showBrowseTab(true);
        // Lets the Browse page attach before the play bar is made visible through it.
        shadowOf(Looper.getMainLooper()).idle();
        // As a music service's page does once it played a list.
        FragMenuContentCT.setPlayViewVisible(main, true);
        View bar = main.findViewById(R.id.vplay_bar);
        assertTrue(bar.isShown());
        bar.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // is read once.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(AllPlayControlActivity.class.getName(), play.getComponent().getClassName());

        // Builds the play page from the very intent the bar started.
        AllPlayControlActivity page = Robolectric.buildActivity(AllPlayControlActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole page takes no tap for itself; its queue button opens the queue page.
        page.findViewById(R.id.vplay_bar).performClick();
        // null means the tap on the whole controls container started no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        ViewGroup controls = page.findViewById(R.id.vplay_bar);
        // The last child of the controls container is the queue button.
        controls.getChildAt(controls.getChildCount() - 1).performClick();
        assertEquals(CurrPlayListDragActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
