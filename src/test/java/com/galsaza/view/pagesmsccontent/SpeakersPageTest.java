/*
 * Checks the main screen's speakers page against one local Speaker found through the UPnP service
 * connected in setUp. The test waits for discovery, finds the speaker's row by name with row, taps
 * and long-presses it, and checks the shared WAApplication and the started intent. row is public
 * and static because SpeakerLoginFormTest picks its speaker the same way. tearDown stops the
 * speaker and the UPnP service and clears the application's selected and last devices so later
 * tests start with nothing selected.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.view.dlg.dlg_options.DlgDevSettingOptions_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** The main screen's speakers page lists the speakers found; a tap selects one, a long press opens its options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class SpeakersPageTest {
    private Speaker speaker;
    /**
     * Controller of the UPnP service from SpeakerDiscoveryTest.connectUpnpService, kept so
     * tearDown can destroy it.
     */
    private ServiceController<AndroidUpnpServiceImpl> upnp;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Study", "f0e1d2c3-0000-1000-8000-00226c000811", "127.0.8.11", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
    }

    @After
    public void tearDown() {
        speaker.stop();
        upnp.destroy();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.lastDevice = null;
        WAApplication.instance.stopAllServices();
    }

    /** The speakers page's row of the speaker named name, among the views under view. */
    public static View row(ViewGroup view, String name) {
        // Inside a RecyclerView each child row is expected to hold the
        // R.id.item_play_other_device_name text, and the first whose text equals name is returned.
        if (view instanceof RecyclerView) {
            for (int i = 0; i < view.getChildCount(); i++) {
                TextView text = view.getChildAt(i).findViewById(R.id.item_play_other_device_name);
                if (name.equals(text.getText().toString())) {
                    return view.getChildAt(i);
                }
            }
        }
        // Depth-first: each ViewGroup child is searched in turn and the first hit wins; a
        // RecyclerView with no matching row also falls through to this loop.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewGroup) {
                View found = row((ViewGroup) view.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // No view under view carries that name.
        return null;
    }

    @Test
    public void theSpeakerFoundIsListedATapSelectsItAndALongPressOpensItsOptions() throws Exception {
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // The main screen starts on pager position 2, the speakers page.
        assertEquals(2, main.mPager.getCurrentItem());
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        // Idle so the found speaker's row is bound before the decor view is searched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View row = row((ViewGroup) main.getWindow().getDecorView(), "Study");
        assertNotNull(row);

        row.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A tap makes this same DeviceItem the selected device, its registered DeviceService the
        // current service and its uuid the current device uuid.
        assertSame(found, WAApplication.instance.selectedDevice);
        assertSame(DeviceServiceManager.getInstance().getDeviceService(found.uuid), WAApplication.instance.getCurrentService());
        assertEquals(found.uuid, WAApplication.instance.currentDeviceUuid);
        // The browse page shows.
        assertEquals(0, main.mPager.getCurrentItem());

        // A long press records the device as lastDevice and starts ContainerActivity with
        // DlgDevSettingOptions_2 in the TAG_NEW_FRAGMENT extra.
        row.performLongClick();
        assertSame(found, WAApplication.instance.lastDevice);
        Intent options = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), options.getComponent().getClassName());
        assertEquals(DlgDevSettingOptions_2.class, options.getSerializableExtra("TAG_NEW_FRAGMENT"));
    }
}
