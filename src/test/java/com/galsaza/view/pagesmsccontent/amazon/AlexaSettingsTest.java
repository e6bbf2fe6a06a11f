/*
 * Tests AlexaSettingsActivity against a Speaker started on a fixed address and port: the rows it
 * lists, the language dialog, the request sound switch, the skill rows, and a speaker that never
 * answers. Each test builds a DeviceItem with device and passes it through the static
 * setCurrentDevice before the activity is built. It then polls with waitFor, because the speaker's
 * replies reach the page asynchronously and only show once the main looper runs. Rows are read by
 * laying the RecyclerView out at 480 by 800 and matching each child's title text. setUp turns on
 * two skill flags, and tearDown turns them off again because they are static.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alexa.LanguageLocale;
import com.galsaza.view.dlg.AlexaLanguageDialog;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import config.FeatureFlags;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Alexa settings of a speaker (the speaker stand-in): its language, request sound, skill link and cloud devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AlexaSettingsTest {
    /**
     * Shared by the speaker and every DeviceItem built here, so the page's requests reach the
     * started speaker.
     */
    private static final String ADDRESS = "127.0.0.15";
    private Speaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Den", "a1b2c3d4-e5f6-0001-0000-000000000015", ADDRESS, 59315).start();
        FeatureFlags.showAlexaSkillItems = true;
        FeatureFlags.mqttSkillSupported = true;
    }

    @After
    public void tearDown() {
        FeatureFlags.showAlexaSkillItems = false;
        FeatureFlags.mqttSkillSupported = false;
        // The field is null only after the unanswering-speaker test, which stops the speaker
        // itself and clears the field so it is not stopped twice.
        if (speaker != null) {
            speaker.stop();
        }
        WAApplication.instance.stopAllServices();
    }

    /**
     * Builds the device the page works on: http to the speaker's address, the given release, mqtt
     * support on, and a devStatus uuid copied from the speaker's own status entry.
     */
    private DeviceItem device(String release) {
        DeviceItem item = new DeviceItem();
        item.IP = ADDRESS;
        item.uuid = "uuid:" + speaker.uuid;
        item.devStatus = new DeviceProperty();
        item.devStatus.uuid = (String) speaker.status.get("uuid");
        item.devStatus.security = "http";
        item.devStatus.release = release;
        item.devStatus.mqtt_support = "1";
        item.devStatus.project = "StandIn_Speaker";
        return item;
    }

    /**
     * Polls at most 400 times, idling the main looper and sleeping 25 ms each round (about 10 s of
     * real time), then asserts once more so a timeout fails with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AlexaSettingsActivity open(DeviceItem item) {
        // The device reaches the page through a static setter rather than the intent, so it must
        // be set before the activity is built.
        AlexaSettingsActivity.setCurrentDevice(item);
        return Robolectric.buildActivity(AlexaSettingsActivity.class).setup().get();
    }

    /**
     * The titles of the rows shown, laid out on a phone-sized screen; none while the list is still
     * hidden, as its adapter then holds every row, the hidden ones too.
     */
    private static List<String> rows(AlexaSettingsActivity page) {
        RecyclerView list = page.findViewById(R.id.recycle_view);
        List<String> titles = new ArrayList<>();
        // A hidden list gives an empty result, so any size condition keeps waiting until the list
        // is shown.
        if (list.getVisibility() != View.VISIBLE) {
            return titles;
        }
        // An exact 480 by 800 measure and layout makes the RecyclerView create child views for the
        // rows that fit, and only those rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_setting_title)).getText().toString());
        }
        return titles;
    }

    private static View row(AlexaSettingsActivity page, String title) {
        RecyclerView list = page.findViewById(R.id.recycle_view);
        List<String> titles = rows(page);
        // indexOf gives -1 for an absent title, and ViewGroup.getChildAt returns null for an
        // out-of-range index, so a missing row comes back as null.
        return list.getChildAt(titles.indexOf(title));
    }

    private static String desc(View row) {
        return ((TextView) row.findViewById(R.id.tv_setting_desc)).getText().toString();
    }

    @Test
    public void theSpeakersLanguageIsShownAndChangedThroughTheDialog() throws Exception {
        AlexaSettingsActivity page = open(device("20240101"));
        // The rows come with the first of the speaker's answers, the language with its own.
        waitFor(() -> rows(page).size() == 4 && !desc(row(page, SkinStrings.getString("alexa_Choose_Alexa_Language"))).isEmpty());
        // The language row comes first, and en-US is the language this test expects the speaker to
        // start with.
        assertEquals(SkinStrings.getString("alexa_Choose_Alexa_Language"), rows(page).get(0));
        assertEquals(LanguageLocale.getShortLanguageName("en-US"), desc(row(page, SkinStrings.getString("alexa_Choose_Alexa_Language"))));

        row(page, SkinStrings.getString("alexa_Choose_Alexa_Language")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlexaLanguageDialog && dialog.isShowing());
        ListView languages = dialog.findViewById(R.id.lan_list);
        // Position 2 of the dialog's list should send de-DE, which the next two waits check first
        // on the speaker and then on the row's description.
        languages.performItemClick(null, 2, 0);
        waitFor(() -> "de-DE".equals(speaker.alexaLanguage));
        waitFor(() -> desc(row(page, SkinStrings.getString("alexa_Choose_Alexa_Language"))).equals(LanguageLocale.getShortLanguageName("de-DE")));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theRequestSoundSwitchIsKeptByTheSpeaker() throws Exception {
        AlexaSettingsActivity page = open(device("20240101"));
        waitFor(() -> rows(page).contains("Request Sounds"));
        Switch sound = row(page, "Request Sounds").findViewById(R.id.sw_setting);
        // The switch starts off. After the click the speaker's alexaPrompt becomes 1, and the row
        // is looked up again because the list may have bound new views.
        assertFalse(sound.isChecked());
        sound.performClick();
        waitFor(() -> speaker.alexaPrompt == 1);
        waitFor(() -> ((Switch) row(page, "Request Sounds").findViewById(R.id.sw_setting)).isChecked());
    }

    @Test
    public void theSkillRowsOpenTheAccountPageAndTheCloudDevices() throws Exception {
        AlexaSettingsActivity page = open(device("20240101"));
        // The skill rows are listed because setUp turned both skill flags on.
        waitFor(() -> rows(page).contains("Device List"));
        row(page, "Link Skill").performClick();
        Intent link = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), link.getComponent().getClassName());
        // The account page is expected to open on the fragment with this tag.
        assertEquals("CONNECT TO ALEXA", link.getStringExtra("FRAGMENT_TAG"));
        row(page, "Device List").performClick();
        assertEquals(CloudDeviceListActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSignedInAlexaHidesTheSkillRowsAndNoHandsFreeTheSound() throws Exception {
        // (Firmware before 20201028 keeps the skill rows hidden too, but its status reply ends
        // without the page's refresh, so the rows show only if another reply comes after it.)
        speaker.alexaState = "logout";
        // With Alexa logged out and hands-free off, only the language row is listed; the skill and
        // request sound rows are hidden.
        speaker.alexaHandsFree = 0;
        AlexaSettingsActivity out = open(device("20240101"));
        waitFor(() -> rows(out).size() == 1);
        assertEquals(SkinStrings.getString("alexa_Choose_Alexa_Language"), rows(out).get(0));
    }

    @Test
    public void aSpeakerThatDoesNotAnswerLeavesTheLanguageRowDisabled() throws Exception {
        DeviceItem gone = device("20240101");
        // Stopped before the page opens, so no request the page sends to the speaker's address is
        // answered.
        speaker.stop();
        AlexaSettingsActivity page = open(gone);
        waitFor(() -> rows(page).size() == 1);
        View language = row(page, SkinStrings.getString("alexa_Choose_Alexa_Language"));
        assertFalse(language.isEnabled());
        assertEquals("", desc(language));
        // Cleared so tearDown does not stop the already stopped speaker again.
        speaker = null;
    }
}
