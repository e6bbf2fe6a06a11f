/*
 * Drives the play page's more menu for a station the speaker is playing and checks that picking
 * Preset, then the second key in the preset dialog, writes the played station into the speaker's
 * key mapping. setUp starts a local Speaker holding three keys with only the first given values,
 * builds a DeviceItem that points at it, makes that device both the selected device and the
 * current service, and saves a queue for it in PlayMoreStore. Each test changes at most the track
 * source, on the device and the speaker alike, then runs presetToKey2 and checks the parsed key
 * list it returns.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.service.DeviceService;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;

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

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;

/**
 * A radio station the speaker plays (vTuner, Zentalia Radio, TuneIn): the play-more menu offers
 * preset, alarm and sleep timer, and Preset saves the station to the key picked on the speaker
 * (the speaker stand-in keeps its keys and queues).
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the token holder's System.loadLibrary of the native token library does nothing
// (see VTunerFavoriteTest).
@Config(application = WAApplication.class, instrumentedPackages = {"com.galsaza.appstart", "com.galsaza.model.vtuner"})
public class StationPresetTest {
    private Speaker speaker;
    private DeviceItem device;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Loft", "f0e1d2c3-0000-1000-8000-00226c000199", "127.0.0.199", Speaker.UPNP_PORT).start();
        // Three b_2 entries are serialised through c_2.a into the speaker's key mapping; entry 0
        // is filled so a test can see it survive the save, and entry 1 is the one presetToKey2
        // picks.
        List<b_2> keys = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            keys.add(new b_2());
        }
        keys.get(0).a = "Jazz FM";
        keys.get(0).e_3 = "TuneIn";
        speaker.keyMapping = org.teleal.cling.c.a.a.x.c_2.a(keys);
        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        // The source is set on both the device and the speaker's player, and tests that change it
        // change both the same way.
        device.devInfoExt.setDlnaTrackSource("vTuner");
        speaker.player.put("source", "vTuner");
        device.devInfoExt.albumInfo.title = "Harbour Radio";
        device.devInfoExt.albumInfo.playUri = "http://127.0.0.1/vtuner/2001";
        device.devInfoExt.albumInfo.albumArtURI = "http://127.0.0.1/vtuner/2001.png";
        WAApplication.instance.selectedDevice = device;
        WAApplication.instance.setCurrentService(new DeviceService(device));
        // The queue is saved before the play page opens; setName gets the stream address and
        // setImageUrl the title, exactly as given here.
        PlayMoreParams queue = new PlayMoreParams();
        queue.setName("http://127.0.0.1/vtuner/2001");
        queue.setImageUrl("Harbour Radio");
        PlayMoreStore.getInstance().saveQueue(device.uuid, queue);
    }

    @After
    public void tearDown() {
        // Undoes the shared WAApplication state set in setUp and stops the logger and the app's
        // services.
        speaker.stop();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
    }

    private static PopupWindow latestPopup() {
        // Re-read on every call, because the play-more menu and the preset dialog each become the
        // latest popup in turn.
        return shadowOf(WAApplication.instance).getLatestPopupWindow();
    }

    /** Opens the menu from the play page's more button and saves the track to the second key. */
    private List<b_2> presetToKey2(String menuRows) throws Exception {
        AllPlayControlActivity activity = Robolectric.setupActivity(AllPlayControlActivity.class);
        // Runs the work the new activity posted before the more button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.vmore).performClick();
        // The dialog must be showing and hold more than two rows before the rows are compared.
        await(() -> latestPopup() instanceof PlayMoreDialog && latestPopup().isShowing() && rows(latestPopup()).size() > 2);
        PopupWindow menu = latestPopup();
        // menuRows is the list's toString, e.g. "[Harbour Radio, , Preset, Alarm, Sleep Timer, ]",
        // where the empty entries are empty strings.
        assertEquals(menuRows, rows(menu).toString());

        RecyclerView list = menu.getContentView().findViewById(R.id.vlist);
        // The child clicked is the one at Preset's index in rows, which is 2 for the menu above.
        list.getChildAt(rows(menu).indexOf("Preset")).performClick();
        await(() -> latestPopup() instanceof PresetDialog && latestPopup().isShowing());
        // The key list is the third child of the preset dialog's LinearLayout content view.
        ListView keys = (ListView) ((LinearLayout) latestPopup().getContentView()).getChildAt(2);
        // Waits for the adapter to list the speaker's three keys.
        await(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 3);
        // Position 1 is the second key; its view is taken from the adapter and clicked directly
        // rather than through the ListView.
        View key2 = keys.getAdapter().getView(1, null, keys);
        key2.performClick();

        // Picking position 1 is written under Key2, so the mapping text counts keys from 1.
        await(() -> speaker.keyMapping.contains("<Key2><Name>Harbour Radio"));
        // Parsed back with c_2.a so the tests can compare entries by index.
        return org.teleal.cling.c.a.a.x.c_2.a(speaker.keyMapping);
    }

    @Test
    public void presetSavesThePlayedStationToTheKeyPicked() throws Exception {
        List<b_2> saved = presetToKey2("[Harbour Radio, , Preset, Alarm, Sleep Timer, ]");
        // Entry 0 keeps the value it had in setUp.
        assertEquals("Jazz FM", saved.get(0).a);
        // startsWith allows text after the title; the first argument shows the actual value if the
        // check fails.
        assertTrue(saved.get(1).a, saved.get(1).a.startsWith("Harbour Radio"));
        // b, e_3 and c of entry 1 must equal the stream, source and image address set on the
        // device in setUp, with f true.
        assertEquals("http://127.0.0.1/vtuner/2001", saved.get(1).b);
        assertEquals("vTuner", saved.get(1).e_3);
        assertEquals("http://127.0.0.1/vtuner/2001.png", saved.get(1).c);
        assertTrue(saved.get(1).f);
    }

    @Test
    public void aZentaliaRadioStationIsSavedWithItsStreamAsTheKeysList() throws Exception {
        // Switched on both sides before the page opens, so the menu and the saved key see the new
        // source.
        device.devInfoExt.setDlnaTrackSource("Zentalia Radio");
        speaker.player.put("source", "Zentalia Radio");
        List<b_2> saved = presetToKey2("[Harbour Radio, , Preset, Alarm, Sleep Timer, ]");

        assertTrue(saved.get(1).a, saved.get(1).a.startsWith("Harbour Radio"));
        assertEquals("Zentalia Radio", saved.get(1).e_3);
        assertTrue(saved.get(1).f);
        // The key's queue holds the station as its one track.
        assertTrue(speaker.queues.get(saved.get(1).a), speaker.queues.get(saved.get(1).a).contains("http://127.0.0.1/vtuner/2001"));
    }

    @Test
    public void aTuneInStationIsSavedAsRadioWithTheQueuesAddress() throws Exception {
        device.devInfoExt.setDlnaTrackSource("newTuneIn");
        speaker.player.put("source", "newTuneIn");
        List<b_2> saved = presetToKey2("[Harbour Radio, , Preset, Alarm, Sleep Timer, ]");

        // The saved e_3 must equal the source string set above, unchanged.
        assertEquals("newTuneIn", saved.get(1).e_3);
        assertEquals("http://127.0.0.1/vtuner/2001", saved.get(1).b);
        assertTrue(saved.get(1).f);
    }
}
