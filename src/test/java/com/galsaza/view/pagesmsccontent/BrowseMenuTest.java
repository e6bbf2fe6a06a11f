/*
 * Drives the main activity's browse tab under Robolectric with the tab layout flag on, and reads
 * the menu ListView of the FragMenuContentLT page by rendering every adapter row and gathering its
 * non-empty TextView texts. Tests find a row by its skin string, click its vlayout child, then
 * drain the main looper so posted work runs before they assert. One test switches a Speaker's
 * input over HTTP and waits on the Speaker's own player state, and another checks that selecting a
 * device through MenuSlideManager lengthens the list. tearDown clears the selected device, stops
 * logging, scanning and services and resets the flag, because WAApplication.instance and the
 * singletons outlive each test.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;

import config.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browse tab of the main screen lists the music menu of the selected speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class BrowseMenuTest {

    @After
    public void tearDown() {
        // The selected device and the tab flag are app-wide state; left set, they would shape the
        // menu the next test builds.
        WAApplication.instance.selectedDevice = null;
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
        FeatureFlags.tabLayout = false;
    }

    private static ListView menuList(MusicContentPagersActivity main) {
        // Asks the pager adapter for the page at the current index; the assertion stops the test
        // early if the browse page is not a FragMenuContentLT.
        Fragment shown = (Fragment) main.myAdapter.instantiateItem(main.mPager, main.mPager.getCurrentItem());
        assertTrue(shown instanceof FragMenuContentLT);
        // Under the title and the music sources.
        ViewGroup menu = (ViewGroup) ((ViewGroup) shown.getView()).getChildAt(0);
        // The list is taken as the last child of the page root's first child, so a layout that
        // adds a view after the list breaks this lookup.
        return (ListView) menu.getChildAt(menu.getChildCount() - 1);
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so the texts
            // follow the adapter's current data, not recycled views.
            View row = adapter.getView(i, null, list);
            collect(row, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Depth first: a TextView with text is taken and not searched further, an empty one is
        // skipped, and a ViewGroup's children are visited in order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The row of the menu showing that text, as the list draws it. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            // A row matches when any of its texts equals the string exactly, and the first such
            // row is returned.
            if (texts.contains(text)) {
                return row;
            }
        }
        // The message lists every row text, so a missing or renamed string shows at once.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static MusicContentPagersActivity browseTab() {
        FeatureFlags.tabLayout = true;
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        main.showBrowseTab(true);
        // Idling runs the work queued by the tab switch, so the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void aTapOnTheSearchRowOpensTheSearch() {
        MusicContentPagersActivity main = browseTab();
        // The click goes to the vlayout view inside the row, not to the ListView's item click.
        row(menuList(main), SkinStrings.getString("search_Search")).findViewById(R.id.vlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        // The search page may be added to the activity's fragment manager or to a page's child
        // manager, so both levels are checked, one level deep.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                shown |= child instanceof FragNormalLocalPhoneMusicMainSearch;
            }
            shown |= page instanceof FragNormalLocalPhoneMusicMainSearch;
        }
        assertTrue(shown);
    }

    @Test
    public void aTappedInputSwitchesTheSpeakerToItAndIsMarked() throws Exception {
        Speaker speaker = new Speaker("Study", "f0e1d2c3-0000-1000-8000-00226c000121", "127.0.0.121", Speaker.UPNP_PORT).start();
        try {
            MusicContentPagersActivity main = browseTab();
            DeviceItem device = new DeviceItem();
            device.uuid = "uuid:" + speaker.uuid;
            device.IP = speaker.address;
            // The device's status is built from the Speaker's own status JSON, so both agree on
            // what the speaker reports.
            device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
            WAApplication.instance.selectedDevice = device;
            MenuSlideManager.getInstance().selectDevice(device.uuid);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = menuList(main);
            String lineIn = SkinStrings.getString("devicelist_Line_In");
            // Before the tap the Line In row's vswitchmode marker is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, row(list, lineIn).findViewById(R.id.vswitchmode).getVisibility());

            row(list, lineIn).findViewById(R.id.vlayout).performClick();
            // The switch command reaches the Speaker over the network off the test thread, so its
            // player medium is polled up to 400 times at 20 ms, about 8 s; if it never changes,
            // the next assertion fails.
            for (int i = 0; i < 400 && !"line-in".equals(speaker.player.get("medium")); i++) {
                Thread.sleep(20);
            }
            assertTrue(speaker.commands.contains("setPlayerCmd:switchmode:line-in"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, MenuSlideManager.getInstance().getPlmHandler().getCurrentMode());
            assertEquals(View.VISIBLE, row(list, lineIn).findViewById(R.id.vswitchmode).getVisibility());
        } finally {
            // Stopping in finally frees the Speaker's address and port even when an assertion
            // fails.
            speaker.stop();
        }
    }

    @Test
    public void browseTabListsTheMenuAndTheSpeakersSourcesOnceOneIsSelected() {
        FeatureFlags.tabLayout = true;
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        main.showBrowseTab(true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = menuList(main);
        // Before any device is selected, the list already holds the Favorites row.
        List<String> before = texts(list);
        assertTrue(before.toString(), before.contains(SkinStrings.getString("favorite_Favorites")));

        DeviceItem speaker = new DeviceItem();
        speaker.uuid = "uuid:f0e1d2c3-0000-1000-8000-00226c000066";
        speaker.devStatus = new DeviceProperty();
        speaker.devStatus.uuid = speaker.uuid;
        // plm_support has every bit below the sign bit set.
        speaker.devStatus.plm_support = 0x7fffffff;
        WAApplication.instance.selectedDevice = speaker;
        MenuSlideManager.getInstance().selectDevice(speaker.uuid);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> after = texts(list);
        // Selecting the device must add rows; either the source prompt or the add-services row is
        // accepted, and the messages print the whole list.
        assertTrue(after.toString(), after.size() > before.size());
        assertTrue(after.toString(), after.contains(SkinStrings.getString("NewContent_Select_source_on_device"))
                || after.contains(SkinStrings.getString("content_Add_More_Services")));
    }
}
