package com.galsaza.view.pagesmsccontent.preset;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Saving a list to a preset key of the selected speaker (the speaker stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class PubPresetFucTest {
    /**
     * Created and started anew in setUp and stopped in tearDown; the tests read its keyMapping and
     * queues to see what the preset code sent.
     */
    private Speaker speaker;
    private Activity activity;

    /**
     * Binding port 0 makes the system pick an unused port. The socket is closed on return and only
     * the number is kept, for the Speaker to listen on beside Speaker.UPNP_PORT.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Before
    public void setUp() throws Exception {
        // The IP here must equal device.IP below, and the uuid is the one the selected device is
        // given with a "uuid:" prefix.
        speaker = new Speaker("Hall", "f0e1d2c3-0000-1000-8000-00226c000064", "127.0.0.64", Speaker.UPNP_PORT, freePort()).start();
        // Three entries make three slots in the dialog; the slot tests click positions 1 and 2, so
        // positions 1 and 2 start empty.
        List<b_2> keys = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            keys.add(new b_2());
        }
        // Only the first entry is filled. The refusal test reuses "Jazz FM" so that its name
        // collides with this slot.
        keys.get(0).a = "Jazz FM";
        keys.get(0).e_3 = "TuneIn";
        speaker.keyMapping = org.teleal.cling.c.a.a.x.c_2.a(keys);
        DeviceItem device = new DeviceItem();
        device.IP = "127.0.0.64";
        device.uuid = "uuid:" + speaker.uuid;
        // Both the selected device and the current DeviceService are set; the last test clears
        // only the service and the slots are then never shown.
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(new DeviceService(device));
        // A real set-up Activity is needed because each item carries it and its decor view as the
        // parent the dialog is shown from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The speaker is stopped first, then the global selection and service are cleared, so no
        // later test finds this test's device still selected.
        speaker.stop();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    private PresetModeItem item(String name, String source) {
        PresetModeItem item = new PresetModeItem();
        item.activity = activity;
        item.parent = activity.getWindow().getDecorView();
        item.title = name;
        item.queueName = name;
        item.sourceType = source;
        item.searchUrl = "http://radio/" + name;
        item.Url = "http://radio/" + name + "/stream";
        item.Metadata = "<DIDL-Lite/>";
        item.strImgUrl = "http://radio/" + name + ".png";
        item.isRadio = true;
        return item;
    }

    /** Runs the main looper until the condition holds (the speaker answers on other threads). */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds, each running the main looper's queued tasks and then sleeping 25 ms,
        // so about 5 s of real time. The final assertTrue fails the test if the condition is still
        // false.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static void clickSlot(final PubPresetFuc fuc, int position) throws Exception {
        // The dialog opens only once the speaker has answered, so clicking before it shows would
        // find no rows.
        await(() -> fuc.presetDialog.isShowing());
        // The slot list is the third child (index 2) of the dialog's LinearLayout content.
        ListView list = (ListView) ((LinearLayout) fuc.presetDialog.getContentView()).getChildAt(2);
        // A fresh row view is taken from the adapter for the position rather than from the screen,
        // and its click handler is what saves to that slot.
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
    }

    @Test
    public void stationIsSavedToTheKeyPickedOnTheSpeaker() throws Exception {
        final PubPresetFuc fuc = new PubPresetFuc();
        fuc.showPresetListDialog(item("Blues", "TuneIn"));
        // Slot positions count from 0 while the speaker's keys count from 1, so position 1 is
        // written as Key2.
        clickSlot(fuc, 1);
        // A TuneIn name is saved with "_#~" and a time after it, so only the prefix "Blues_#~" can
        // be matched.
        await(() -> speaker.keyMapping.contains("<Key2><Name>Blues_#~"));
        List<b_2> keys = org.teleal.cling.c.a.a.x.c_2.a(speaker.keyMapping);
        // The first entry must survive the save unchanged: only the picked slot is rewritten.
        assertEquals("Jazz FM", keys.get(0).a);
        assertEquals("http://radio/Blues/stream", keys.get(1).b);
        assertEquals("TuneIn", keys.get(1).e_3);
        assertEquals("http://radio/Blues.png", keys.get(1).c);
        // All four fields of the second entry come from the item built by item("Blues", "TuneIn").
        assertTrue(keys.get(1).f);
        // the queue the key plays is made on the speaker under the stamped name
        assertTrue(speaker.queues.keySet().toString(), speaker.queues.containsKey(keys.get(1).a));
        // the dialog is told what the key held before (nothing) and shows the new entry
        await(() -> "".equals(fuc.presetDialog.getReplacedName()));
        // The dialog's own list must now hold, at position 1, the same stamped name the speaker
        // holds.
        assertEquals(keys.get(1).a, fuc.presetDialog.getItems().get(1).a);
    }

    @Test
    public void albumIsSavedWithItsTracks() throws Exception {
        PresetModeItem album = item("Dawn", "Tidal");
        // Turning isRadio off and giving a track list makes this an album save, opened through
        // showAlbumPresetDialog.
        album.isRadio = false;
        AlbumInfo track = new AlbumInfo();
        track.title = "Morning";
        track.playUri = "http://music/morning";
        album.albumlist = Arrays.asList(track);
        final PubPresetFuc fuc = new PubPresetFuc();
        fuc.showAlbumPresetDialog(album);
        // Position 2 lands on Key3, per the same 0-to-1-based shift.
        clickSlot(fuc, 2);
        await(() -> speaker.keyMapping.contains("<Key3><Name>Dawn_#~"));
        String name = org.teleal.cling.c.a.a.x.c_2.a(speaker.keyMapping).get(2).a;
        // The assertion message is the queue's own content, so a failure shows what the speaker
        // received.
        assertTrue(speaker.queues.get(name), speaker.queues.get(name).contains("http://music/morning"));
    }

    @Test
    public void aNameHeldByAnotherKeyIsRefusedAndNothingIsSent() throws Exception {
        // A Pandora item named like slot 1's existing entry; Pandora names get no stamp, so the
        // collision remains.
        PresetModeItem taken = item("Jazz FM", "Pandora");
        String before = speaker.keyMapping;
        final PubPresetFuc fuc = new PubPresetFuc();
        fuc.showSimplePresetDialog(taken);
        clickSlot(fuc, 1);
        // Nothing should change here, so there is no condition to poll: the sleep and one idle
        // give any background send time to happen before keyMapping is compared with the copy
        // taken above.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, speaker.keyMapping);
        // Pandora names get no time stamp, so the name still equals key 1's
        assertEquals("Jazz FM", fuc.presetItem.queueName);
    }

    @Test
    public void queueNamesGetOneTimeStamp() {
        PubPresetFuc fuc = new PubPresetFuc();
        // The name already ends in "_#~" and a 19-character time, which is replaced rather than
        // followed by a second one.
        fuc.presetItem = item("Mix_#~2024-01-02 08:00:00", "Tidal");
        fuc.appendTimeToQueueName();
        assertTrue(fuc.presetItem.queueName.startsWith("Mix_#~"));
        // 6 characters for "Mix_#~" plus 19 for the new time make 25.
        assertEquals(25, fuc.presetItem.queueName.length());
        // a suffix that is no time stays as it is
        fuc.presetItem = item("Mix_#~live", "Tidal");
        fuc.appendTimeToQueueName();
        assertEquals("Mix_#~live", fuc.presetItem.queueName);
        // Douban names are left without a stamp.
        fuc.presetItem = item("Rock", "Douban");
        fuc.appendTimeToQueueName();
        assertEquals("Rock", fuc.presetItem.queueName);
        // For a plain name "_#~" and the time are added: 4 + 3 + 19 = 26.
        fuc.presetItem = item("Rock", "Tidal");
        fuc.appendTimeToQueueName();
        assertEquals(26, fuc.presetItem.queueName.length());
    }

    @Test
    public void withoutASpeakerTheSlotsAreNeverShown() throws Exception {
        // With no current service the slots cannot be fetched from a speaker, so the dialog must
        // stay hidden.
        WAApplication.instance.setCurrentService(null);
        PubPresetFuc fuc = new PubPresetFuc();
        fuc.showPresetListDialog(item("Blues", "TuneIn"));
        // One idle lets any posted show run before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fuc.presetDialog.isShowing());
    }
}
