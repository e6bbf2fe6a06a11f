/*
 * Tests the preset list page against a Speaker that answers over UPnP. setUp gives the speaker one
 * more key mapping than it has preset keys, with an empty third entry, and starts the app's UPnP
 * service. open waits for the speaker to be discovered, makes it lastDevice, starts the page with
 * the fromAlarm extra, and waits until the list has exactly PRESET_KEYS rows. The tests click rows
 * made by row and then check several things: the commands the speaker got, the alarm context in
 * AlbumInfoManager, the toasts, and the page's retryCount when the mapping cannot be read.
 * tearDown stops the speaker and the UPnP service and clears lastDevice and the album info.
 */
package com.galsaza.view.pagesdevcenter;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.skin.SkinStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.c.a.a.x.c_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The preset list (in the manifest): the speaker's presets, played on a tap or picked as alarm content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class DeviceContentActivityTest {
    private Speaker speaker;
    private ServiceController<AndroidUpnpServiceImpl> upnp;
    private long started;

    @Before
    public void setUp() throws Exception {
        // The last test waits from this moment until the app shows toasts.
        started = System.currentTimeMillis();
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000071", "127.0.0.1", Speaker.UPNP_PORT).start();
        List<b_2> keys = new ArrayList<>();
        keys.add(key("Jazz FM", "TuneIn"));
        keys.add(key("Daily Mix", "SPOTIFY"));
        // An empty name and source make the empty preset at position 2, which the tests expect to
        // be refused.
        keys.add(key("", ""));
        keys.add(key("Rock Hits", "Tidal"));
        // A mapping for each of the speaker's preset keys and one more, which is not shown.
        while (keys.size() <= Speaker.PRESET_KEYS) {
            keys.add(key("Morning Show", "TuneIn"));
        }
        speaker.keyMapping = c_2.a(keys);
        // The running UPnP service is what lets awaitDevice in open find the speaker; tearDown
        // destroys it.
        upnp = SpeakerDiscoveryTest.connectUpnpService();
    }

    @After
    public void tearDown() {
        speaker.stop();
        upnp.destroy();
        WAApplication.instance.lastDevice = null;
        // Clearing the album info keeps one test's alarm pick from showing up in the next test.
        AlbumInfoManager.getInstance().clear();
        WAApplication.instance.stopAllServices();
    }

    private static b_2 key(String name, String source) {
        b_2 key = new b_2();
        key.a = name;
        key.e_3 = source;
        return key;
    }

    /**
     * Up to 200 rounds of 20 ms, about 4 s, running main-looper tasks between checks; it returns
     * without failing, and the caller's assertions decide.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private DeviceContentActivity open(boolean fromAlarm) throws Exception {
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
        WAApplication.instance.lastDevice = found;
        Intent intent = new Intent(WAApplication.instance, DeviceContentActivity.class).putExtra("fromAlarm", fromAlarm);
        final DeviceContentActivity page = Robolectric.buildActivity(DeviceContentActivity.class, intent).setup().get();
        final ListView list = page.findViewById(R.id.vlist);
        // The count must equal PRESET_KEYS, so the extra mapping is not listed.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == Speaker.PRESET_KEYS);
        assertEquals(Speaker.PRESET_KEYS, list.getAdapter().getCount());
        return page;
    }

    private static View row(DeviceContentActivity page, int position) {
        ListView list = page.findViewById(R.id.vlist);
        // A fresh row view from the adapter, with no view to reuse; the tests click it directly
        // rather than through the list.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void thePresetsAreListedUpToTheSpeakersKeysAndATapPlaysOne() throws Exception {
        DeviceContentActivity page = open(false);
        assertEquals(SkinStrings.getString("devicelist_Preset_Content"), ((TextView) page.findViewById(R.id.vtitle)).getText().toString());
        // Row 2 holds the empty mapping and shows the empty-content text in place of a name.
        assertEquals(SkinStrings.getString("preset_Content_is_empty"), ((TextView) row(page, 2).findViewById(R.id.vpreset_title)).getText().toString());

        // Keys count from 1: position 1 (Daily Mix) sends MCUKeyShortClick:2.
        row(page, 1).performClick();
        idleUntil(() -> speaker.commands.contains("MCUKeyShortClick:2"));
        assertTrue(speaker.commands.toString(), speaker.commands.contains("MCUKeyShortClick:2"));
        // An empty preset plays nothing.
        int sent = speaker.commands.size();
        // Only commands after the count taken above are checked; the idle and the 100 ms wait give
        // a wrongly sent key time to arrive.
        row(page, 2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertFalse(speaker.commands.subList(sent, speaker.commands.size()).toString().contains("MCUKeyShortClick"));
    }

    @Test
    public void fromAnAlarmATapPicksThePresetAsAlarmContentButAnEmptyOneIsRefused() throws Exception {
        DeviceContentActivity page = open(true);
        // In alarm mode an empty preset gets a toast, no alarm context is set and the page stays
        // open.
        row(page, 2).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(AlbumInfoManager.getInstance().getAlarmContext());
        assertFalse(page.isFinishing());

        // Row 1 becomes the alarm content: source PresetSongs, name Daily Mix, index 2 (position
        // plus 1). The page finishes and nothing is played.
        row(page, 1).performClick();
        assertEquals("PresetSongs", AlbumInfoManager.getInstance().getAlarmContext().getSource());
        assertEquals("Daily Mix", AlbumInfoManager.getInstance().getAlarmContext().getName());
        assertEquals(2, AlbumInfoManager.getInstance().getAlarmContext().getPresetIndex());
        assertTrue(page.isFinishing());
        assertFalse(speaker.commands.toString().contains("MCUKeyShortClick"));
    }

    @Test
    public void aKeyMappingThatCannotBeReadIsAskedEightTimesThenGivenUp() throws Exception {
        // A speaker that answers its status but is not among the app's UPnP devices.
        DeviceItem device = new DeviceItem();
        device.IP = speaker.address;
        device.uuid = "not-found";
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        WAApplication.instance.lastDevice = device;
        // Built with no intent, so no fromAlarm extra is given.
        final DeviceContentActivity page = Robolectric.buildActivity(DeviceContentActivity.class).setup().get();
        // The first failed read sets retryCount to 1.
        idleUntil(() -> page.retryCount > 0);
        assertEquals(1, page.retryCount);
        // Each 800 ms of looper time runs one more attempt, so after six steps the count is 7.
        for (int i = 2; i <= 7; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            assertEquals(i, page.retryCount);
        }
        // The eighth attempt fails too: the count starts again and nothing more is asked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0, page.retryCount);
        // Five more seconds bring no new attempt, and the list never gets an adapter.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, page.retryCount);
        assertNull(((ListView) page.findViewById(R.id.vlist)).getAdapter());
    }

    @Test
    public void withoutADeviceThePageSaysItFailed() throws Exception {
        WAApplication.instance.lastDevice = null;
        // The app drops toasts in its first 2 s.
        Thread.sleep(Math.max(0, started + 2100 - System.currentTimeMillis()));
        Robolectric.buildActivity(DeviceContentActivity.class).setup();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast uses its own view, whose vtitle holds the message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.vtitle);
        assertEquals(SkinStrings.getString("content_Fail"), toast.getText().toString());
    }
}
