package com.galsaza.view.dlg;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.SpeakersPageTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.RemoteServer;

import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.row;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play page's Preset popup on the speaker found and picked on the speakers page: a custom radio
 * played from the iHeartRadio pages and saved to a key is listed by its name, without the save time
 * the speaker keeps with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class PresetPopupTest {
    /**
     * The rule owns the speaker; the test writes to its users and reads its player, keyMapping and
     * commands.
     */
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Nook", "f0e1d2c3-0000-1000-8000-00226c002501", "127.0.25.1");
    /**
     * Serves the iHeartRadio API once IHeartRadioUrls.setBaseUrl points the app at it.
     */
    private RemoteServer remote;

    @After
    public void tearDown() {
        remote.stop();
        // The base URL and the application's selected device and current service are static or
        // application-wide, so they are reset here to keep them from reaching other tests.
        IHeartRadioUrls.setBaseUrl(IHeartRadioUrls.DEFAULT_BASE_URL);
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.setCurrentService(null);
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Each round advances the looper by 20 ms and also sleeps 10 ms of real time, which gives
        // the network threads a chance to answer.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Unlike a loop that just stops, a timeout here fails the test.
        assertTrue(done.call());
    }

    private static View find(View view, String text) {
        // Hidden views and their children are skipped, so only text that is on screen can match.
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth first, in child order, so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text as a finger does: the first of its parents that takes taps, or its list row. */
    private static void tap(View screen, String text) throws Exception {
        await(() -> find(screen, text) != null);
        View view = find(screen, text);
        // Climbs until it reaches a view with a click listener, a direct child of an AdapterView
        // (a list row), or a view whose parent is not a View.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        // Robolectric records the last PopupWindow shown, which lets the test find popups it did
        // not create.
        return shadowOf(WAApplication.instance).getLatestPopupWindow();
    }

    /** The play page's more menu, its Preset entry tapped: the popup's list of the speaker's keys. */
    private static ListView presetKeys(AllPlayControlActivity play) throws Exception {
        play.findViewById(R.id.vmore).performClick();
        // Waits until the more menu is showing with its Preset row before tapping that row.
        await(() -> latestPopup() instanceof PlayMoreDialog && latestPopup().isShowing() && rows(latestPopup()).contains("Preset"));
        row(latestPopup(), "Preset").performClick();
        await(() -> latestPopup() instanceof PresetDialog && latestPopup().isShowing());
        // The key list is the third child of the popup's root LinearLayout.
        ListView keys = (ListView) ((LinearLayout) latestPopup().getContentView()).getChildAt(2);
        // Waits for at least two rows, so row 1 used by the caller exists.
        await(() -> keys.getAdapter() != null && keys.getAdapter().getCount() > 1);
        return keys;
    }

    @Test
    public void aSavedPresetIsListedByItsNameWithoutItsSaveTime() throws Exception {
        // Gives the speaker a stored iHeartRadio user with customRadio set, before the app asks
        // for it.
        network.speaker.users.put("iHeartRadio", "{\"msg\":\"Auto_Define\",\"customRadio\":\"1\",\"name\":\"nook-user\",\"profileId\":\"p-loft\"}");
        remote = new RemoteServer(0);
        IHeartRadioUrls.setBaseUrl(remote.url() + "/iheart");
        // Discovery must find the speaker before the speakers page can list it.
        SpeakerDiscoveryTest.awaitDevice("uuid:" + network.speaker.uuid, true);
        MusicContentPagersActivity main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        SpeakersPageTest.row((ViewGroup) screen, "Nook").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The browse page's iHeartRadio: its menu's Custom Radio, a station played on the speaker.
        tap(screen, "iHeartRadio");
        await(() -> screen.findViewById(R.id.viv_slidemenu) != null && screen.findViewById(R.id.viv_slidemenu).isShown());
        screen.findViewById(R.id.viv_slidemenu).performClick();
        tap(screen, "Custom Radio");
        tap(screen, "Ames Road Radio");
        // The station is playing once the speaker's player reports the source iHeartRadio.
        await(() -> "iHeartRadio".equals(network.speaker.player.get("source")));

        AllPlayControlActivity play = Robolectric.setupActivity(AllPlayControlActivity.class);
        ListView keys = presetKeys(play);
        // Row 1 is key 2, as the "2. " label below shows; tapping it saves the playing station
        // there.
        keys.getAdapter().getView(1, null, keys).performClick();
        // The speaker keeps the name followed by "_#~" and the save time; the list must show the
        // name alone.
        await(() -> network.speaker.keyMapping.contains("<Key2><Name>Ames Road Radio_#~"));
        // The popup is opened again so the key names are read afresh from the speaker.
        keys = presetKeys(play);
        assertEquals("2. Ames Road Radio", ((TextView) keys.getAdapter().getView(1, null, keys)).getText().toString());

        // The speaker's options (its long press), Preset Content: a tap on key 2 plays its queue.
        SpeakersPageTest.row((ViewGroup) screen, "Nook").performLongClick();
        // The long press only records the intent for ContainerActivity, so the test builds that
        // activity from it; the same is done for the Preset Content page below.
        ContainerActivity options = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tap(options.getWindow().getDecorView(), "Preset Content");
        DeviceContentActivity presets = Robolectric.buildActivity(DeviceContentActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        ListView list = presets.findViewById(R.id.vlist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The station played from its queue's start (index 0); the preset plays from the first track.
        assertEquals("0", network.speaker.player.get("plicurr"));
        list.getAdapter().getView(1, null, list).performClick();
        await(() -> "1".equals(network.speaker.player.get("plicurr")));
        // Key 2 is played by sending the speaker a short press of that key.
        assertTrue(network.speaker.commands.contains("MCUKeyShortClick:2"));
    }
}
