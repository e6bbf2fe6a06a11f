/*
 * Checks that, with the tab layout flag on, tapping the Deezer row on the main screen's Browse tab
 * opens the Deezer main page for the selected speaker when that speaker reports a Deezer user.
 * setUp starts a Speaker on its own loopback address, then registers a DeviceService for a device
 * pointing at it as both the app's current service and its selected device. The test drives the
 * real activity through Robolectric and idles the main looper while the speaker's answer arrives
 * on another thread. tearDown undoes the registration, stops the speaker and the app-wide
 * services, and resets the static flag, because WAApplication.instance and the singletons outlive
 * a single test.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.utils.scan.ScanManager;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import config.FeatureFlags;
import standin.Speaker;

/**
 * From the main screen as the splash opens it (the manifest's Application): the Browse tab lists
 * the music sources, and a source the selected speaker is signed in to opens its page there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class MainScreenMusicSourceTest {
    private static final String UUID = "f0e1d2c3-0000-1000-8000-00226c0000d2";
    private static final String SPEAKER_IP = "127.0.0.92";

    private Speaker speaker;
    private DeviceItem device;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Study", UUID, SPEAKER_IP, Speaker.UPNP_PORT, 18092).start();
        // The speaker as the device list hands it on once it is chosen.
        device = new DeviceItem();
        // The service is registered under this prefixed form, and tearDown removes it by the same
        // key.
        device.uuid = "uuid:" + UUID;
        device.IP = SPEAKER_IP;
        device.devStatus = new DeviceProperty();
        // The same id without dashes and upper-cased: "f0e1d2c3-0000-1000-8000-00226c0000d2"
        // becomes "F0E1D2C300001000800000226C0000D2".
        device.devStatus.uuid = UUID.replace("-", "").toUpperCase();
        DeviceService service = new DeviceService(device);
        DeviceServiceManager.getInstance().registerService(device.uuid, service);
        WAApplication.instance.setCurrentService(service);
        WAApplication.instance.selectedDevice = device;
    }

    @After
    public void tearDown() {
        DeviceServiceManager.getInstance().removeService(device.uuid);
        speaker.stop();
        // The app's start left its log keeping and BLE scan on; later tests in this JVM start clean.
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
        FeatureFlags.tabLayout = false;
    }

    @Test
    public void aSourceOnTheBrowseTabOpensItsPageForTheSelectedSpeaker() throws Exception {
        // The speaker answers its Deezer user query with this JSON; the user_name checked at the
        // end comes from it through DeezerManager.
        speaker.users.put("Deezer", "{\"msg\":\"Auto_Define\",\"user_name\":\"kim\"}");
        // Set before the activity is built, so it builds the Browse, Devices and Settings tabs;
        // tearDown sets it back.
        FeatureFlags.tabLayout = true;
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        main.showBrowseTab(true);
        // Runs the posted work so the Browse page and its view exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Asks the pager's adapter for the item at the current position, which is the Browse page
        // after showBrowseTab.
        FragMenuContentLT browse = (FragMenuContentLT) main.myAdapter.instantiateItem(main.mPager, main.mPager.getCurrentItem());
        // The first child of the Browse page's root is the list of source rows.
        ViewGroup list = (ViewGroup) ((ViewGroup) browse.getView()).getChildAt(0);
        View deezer = null;
        // Keeps the last row whose text is exactly "Deezer"; if there is none, deezer stays null
        // and the click below throws, failing the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView && "Deezer".equals(((TextView) list.getChildAt(i)).getText().toString())) {
                deezer = list.getChildAt(i);
            }
        }
        deezer.performClick();
        Fragment page = null;
        // At most 200 rounds of 25 ms, about 5 s; each round idles the main looper so that results
        // posted from the speaker's thread get handled.
        for (int i = 0; i < 200 && !(page instanceof FragDeezerMainContent); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            page = main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        }
        // The message carries the page's string form, so a failure shows which page was open
        // instead.
        assertTrue(String.valueOf(page), page instanceof FragDeezerMainContent);
        assertEquals("kim", DeezerManager.getInstance().getUserInfo().user_name);
        // The tapped row stays marked as selected while its page shows.
        assertTrue(deezer.isSelected());
    }
}
