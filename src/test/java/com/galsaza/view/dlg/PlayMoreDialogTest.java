/*
 * Opens PlayMoreDialog the way a user does, by clicking the more view in AllPlayControlActivity,
 * and inspects the popup's rows. setUp starts a Speaker on its UPnP port and makes a DeviceItem
 * that mirrors it the selected device. The source set on both decides which entries appear. A
 * queue saved to PlayMoreStore under the device uuid brings the Preset and Alarm entries and
 * supplies the Alarm page's data. Values that the speaker supplies after the menu opens are waited
 * for with await, or by sleeping and then idling the main Looper.
 */
package com.galsaza.view.dlg;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;


import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.rows;
import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.row;

/**
 * The play view's more button opens the play-more menu of the track the selected speaker plays
 * (the speaker stand-in answers its EQ and sleep timer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class PlayMoreDialogTest {
    /**
     * Started in setUp and stopped in tearDown. Tests change its EQ, player source or shutdown
     * time before opening the menu.
     */
    private Speaker speaker;
    private DeviceItem device;
    /**
     * Set by openMenu so tests can read the activities it starts.
     */
    private AllPlayControlActivity activity;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Attic", "f0e1d2c3-0000-1000-8000-00226c000197", "127.0.0.197", Speaker.UPNP_PORT).start();
        speaker.eqName = "Rock";
        device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        // The status is parsed from the speaker's own status JSON, then EQ_support is set to 1 by
        // hand.
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        device.devStatus.EQ_support = "1";
        // The device's track source and the speaker's player source get the same value, and the
        // source test changes both together.
        device.devInfoExt.setDlnaTrackSource("newTuneIn");
        speaker.player.put("source", "newTuneIn");
        device.devInfoExt.albumInfo.title = "Morning Show";
        device.devInfoExt.albumInfo.album = "Radio One";
        device.devInfoExt.albumInfo.artist = "Host";
        // Cleared in tearDown so the selection does not carry into other tests.
        WAApplication.instance.selectedDevice = device;
    }

    @After
    public void tearDown() {
        speaker.stop();
        WAApplication.instance.selectedDevice = null;
    }

    /**
     * Builds a fresh activity, runs its pending main-thread work and clicks the more view. It then
     * waits until the latest popup is a showing PlayMoreDialog with more than two rows.
     */
    private PlayMoreDialog openMenu() throws Exception {
        activity = Robolectric.setupActivity(AllPlayControlActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.vmore).performClick();
        await(() -> latestPopup() instanceof PlayMoreDialog && latestPopup().isShowing() && rows(latestPopup()).size() > 2);
        return (PlayMoreDialog) latestPopup();
    }

    /**
     * Returns the latest PopupWindow Robolectric has seen for the application. After a menu entry
     * opens another popup, this returns the new one.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(WAApplication.instance).getLatestPopupWindow();
    }

    /**
     * Returns the text of a row's value view, where the EQ name and the sleep time appear.
     */
    private static String value(View row) {
        return ((TextView) row.findViewById(R.id.vvalue)).getText().toString();
    }

    /**
     * Saves a PlayMoreParams under the device's uuid, with the URL as name, a list title as image
     * URL and 3 as visible. The Alarm test reads these back as the SearchUrl, Name and
     * LastPlayIndex of a SourceItemBase.
     */
    private void keepQueue(String searchUrl) {
        PlayMoreParams queue = new PlayMoreParams();
        queue.setName(searchUrl);
        queue.setImageUrl("Morning list");
        queue.setVisible("3");
        PlayMoreStore.getInstance().saveQueue(device.uuid, queue);
    }

    @Test
    public void theMoreButtonShowsTheTracksEntriesAndTheSpeakersEq() throws Exception {
        keepQueue("http://127.0.0.1/radio/morning");
        PlayMoreDialog menu = openMenu();

        // The rows in order are the track title, a blank row, Preset, Alarm, Sleep Timer, EQ and a
        // final blank row.
        assertEquals("[Morning Show, , Preset, Alarm, Sleep Timer, EQ, ]", rows(menu).toString());
        // The first list child's subtitle joins album and artist with a comma and a space.
        assertEquals("Radio One, Host", ((TextView) ((RecyclerView) menu.getContentView().findViewById(R.id.vlist))
                .getChildAt(0).findViewById(R.id.vsubtitle)).getText().toString());
        // The EQ name arrives from the speaker after the menu opens, so the test waits for it.
        await(() -> value(row(latestPopup(), "EQ")).equals("Rock"));
        assertEquals("Rock", value(row(menu, "EQ")));
    }

    @Test
    public void withoutAPlayAddressThereIsNoPresetOrAlarmAndAnEqOffShowsNoName() throws Exception {
        speaker.eqOn = false;
        PlayMoreDialog menu = openMenu();

        // No queue is saved here, so Preset and Alarm are left out.
        assertEquals("[Morning Show, , Sleep Timer, EQ, ]", rows(menu).toString());
        // A fixed 200 ms pause gives the speaker's answer time to arrive before the blank EQ value
        // is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", value(row(menu, "EQ")));
    }

    @Test
    public void aSpeakerThatDoesNotAnswerStillGetsItsMenuWithNoEqNameOrTime() throws Exception {
        keepQueue("http://127.0.0.1/radio/morning");
        // The speaker is stopped before the menu opens, so the entries can come only from the
        // device and the saved queue.
        speaker.stop();
        PlayMoreDialog menu = openMenu();

        assertEquals("[Morning Show, , Preset, Alarm, Sleep Timer, EQ, ]", rows(menu).toString());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Both values stay empty when the speaker gives no answer.
        assertEquals("", value(row(menu, "EQ")));
        assertEquals("", value(row(menu, "Sleep Timer")));
    }

    @Test
    public void alexaPlaybackOffersOnlyTheSleepTimerAndEq() throws Exception {
        keepQueue("http://127.0.0.1/radio/morning");
        // With the new source on both the device and the speaker, Preset and Alarm are dropped
        // even though a queue is saved.
        device.devInfoExt.setDlnaTrackSource("Alexa");
        speaker.player.put("source", "Alexa");
        PlayMoreDialog menu = openMenu();

        assertEquals("[Morning Show, , Sleep Timer, EQ, ]", rows(menu).toString());
    }

    @Test
    public void theAlarmEntryOpensTheAlarmPageWithThePlayedQueue() throws Exception {
        keepQueue("http://127.0.0.1/radio/morning");
        PlayMoreDialog menu = openMenu();

        // Clicking Alarm closes the menu and starts AlarmSettingMainActivity with the saved queue
        // as a SourceItemBase extra.
        row(menu, "Alarm").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmSettingMainActivity.class.getName(), started.getComponent().getClassName());
        SourceItemBase item = (SourceItemBase) started.getSerializableExtra("sourcItemBase");
        assertEquals("http://127.0.0.1/radio/morning", item.SearchUrl);
        assertEquals("Morning list", item.Name);
        assertEquals("newTuneIn", item.Source);
        // LastPlayIndex 3 comes from the visible value given in keepQueue, and Source matches the
        // source set in setUp.
        assertEquals(3, item.LastPlayIndex);
        // The identity check requires this very device object to be stored as the application's
        // lastDevice.
        assertTrue(WAApplication.instance.lastDevice == device);
    }

    @Test
    public void theSleepTimerEntryShowsTheTimeLeftOfATimerSet() throws Exception {
        // A sleep timer 15 minutes ahead may read 15:00 or a little less when checked, so the
        // pattern accepts 14 or 15 minutes.
        speaker.shutdownAt = System.currentTimeMillis() + 15 * 60 * 1000L;
        openMenu();
        await(() -> value(row(latestPopup(), "Sleep Timer")).matches("1[45]:\\d\\d"));
    }

    @Test
    public void theSleepTimerEntryOpensTheSleepTimerPopup() throws Exception {
        PlayMoreDialog menu = openMenu();

        // The entry closes the menu and opens a SleepTimerPopup, which becomes the latest popup.
        row(menu, "Sleep Timer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertNotSame(menu, latestPopup());
        assertTrue(latestPopup() instanceof SleepTimerPopup);
        assertTrue(latestPopup().isShowing());
    }
}
