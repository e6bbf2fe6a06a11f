/*
 * Drives AboutDeviceActivity under Robolectric against a Speaker server started on a loopback
 * address. It checks what the info list shows and what commands and status changes reach that
 * speaker. setUp puts a DeviceItem carrying the speaker's address and uuid in the application's
 * lastDevice, so each test's activity talks to this speaker. tearDown destroys the page, stops the
 * speaker and clears that shared state. The helpers lay the list out before every lookup so that
 * rows exist as children, and step advances the main looper and real time together, because the
 * speaker answers in real time while the page's work runs on the main looper.
 */
package com.galsaza.view.pagesdevconfig;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateState;
import com.galsaza.utils.silenceupgrade.SilenceUpgradeStore;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.skin.SkinStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The speaker information page (in the manifest) lists the last speaker's status, read from the
 * speaker stand-in, and sends what its rows change to the speaker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AboutDeviceActivityTest {
    private Speaker speaker;
    private DeviceItem device;
    /**
     * Each test sets this. It stays null in setUp, which is why tearDown checks it before
     * destroying.
     */
    private ActivityController<AboutDeviceActivity> controller;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Attic", "f0e1d2c3-0000-1000-8000-00226c000602", "127.0.6.2", Speaker.UPNP_PORT).start();
        device = new DeviceItem();
        // The page reaches the speaker through these copied fields, so address and uuid must match
        // the running server.
        device.IP = speaker.address;
        device.uuid = speaker.uuid;
        device.Name = "Attic";
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        // lastDevice sits on the application instance shared by all tests, so tearDown puts it
        // back to null.
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The rest of the lifecycle runs so the page stops its work before the speaker is
            // stopped.
            controller.pause().stop().destroy();
        }
        speaker.stop();
        WAApplication.instance.lastDevice = null;
        // Stops services left on the shared application so they cannot carry into the next test.
        WAApplication.instance.stopAllServices();
    }

    private static void step() throws InterruptedException {
        // Idling the looper for 50 ms runs posted and delayed UI work. The real 50 ms sleep gives
        // the speaker time to answer over the network.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    private ListView list() {
        ListView list = controller.get().findViewById(R.id.vlist);
        // A ListView creates row children only during layout, so the list is measured and laid out
        // at 480 by 4000 pixels on every call, tall enough for the page's rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The shown row with this title, or null. */
    private View row(String title) {
        ListView list = list();
        // Only laid out children are searched, so a row the adapter leaves out gives null; tests
        // use that to assert a row is absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.vinfo_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** Waits up to about 10 s for the row with this title to show. */
    private View waitForRow(String title) throws InterruptedException {
        // The loop stops as soon as the row appears, or after 100 steps it returns null, and the
        // caller's assertNotNull then fails.
        for (int i = 0; i < 100 && row(title) == null; i++) {
            step();
        }
        return row(title);
    }

    private static String value(View row) {
        return ((TextView) row.findViewById(R.id.vinfo_value)).getText().toString();
    }

    private void clickRow(String title) {
        View row = row(title);
        ListView list = list();
        // performItemClick needs the adapter position, which is found from the laid out row. The
        // row must not be null here, so callers wait for it first; the position is also passed as
        // the item id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
    }

    /**
     * toggle goes through setChecked, so the switch's change listener fires as it would on a tap.
     */
    private static void toggle(View row) {
        ((Switch) row.findViewById(R.id.vinfo_switch)).toggle();
    }

    /** The view of the dialog shown whose text is this, or null. */
    private static View withText(View view, String text) {
        // Depth-first search where a matching TextView counts only if it is shown, so a hidden
        // view with the same text is skipped. Null comes back if nothing matches, and a caller
        // that clicks the result then throws.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(Check check) throws Exception {
        // Returns once the check holds, or quietly after 100 steps. Each test asserts afterwards,
        // so a failure reports the real value rather than a timeout.
        for (int i = 0; i < 100 && !check.done(); i++) {
            step();
        }
    }

    interface Check {
        /**
         * done may throw, so lambdas can call helpers that throw checked exceptions.
         */
        boolean done() throws Exception;
    }

    @Test
    public void theSpeakersStatusIsListed() throws Exception {
        // setup runs create, start and resume. The rows appear only once the speaker's status has
        // arrived, hence the waitForRow.
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        View mac = waitForRow("MAC");
        assertNotNull(mac);
        assertEquals(speaker.status.get("mac"), value(mac));
        // These values are the speaker's defaults, because this test changes none of its status.
        assertEquals("4.6.415145", value(row(SkinStrings.getString("devicelist_Firmware_Version"))));
        assertEquals(String.valueOf(speaker.status.get("uuid")), value(row("UUID")));
        assertEquals("Attic", value(row(SkinStrings.getString("devicelist_Speaker_Name"))));
        assertEquals("Attic", value(row("SSID")));
        // The silent upgrade is off: its switch shows, its window does not.
        assertFalse(((Switch) row(SkinStrings.getString("devicelist_Automatic_Upgrade")).findViewById(R.id.vinfo_switch)).isChecked());
        assertEquals(null, row(SkinStrings.getString("devicelist_Upgrade_Time_Selection")));
    }

    @Test
    public void theNameRowOpensTheSpeakersNamePage() throws Exception {
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        assertNotNull(waitForRow(SkinStrings.getString("devicelist_Speaker_Name")));
        // Clicking the name row starts AliasSettingActivity. getNextStartedActivity reads the
        // intent Robolectric recorded; no page actually opens.
        clickRow(SkinStrings.getString("devicelist_Speaker_Name"));
        assertEquals(AliasSettingActivity.class.getName(),
                Shadows.shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHotspotIsRenamedOnTheSpeaker() throws Exception {
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        assertNotNull(waitForRow("SSID"));
        clickRow("SSID");
        // The SSID row opens a dialog with a name field. Confirming it sends the name, which the
        // speaker keeps as its ssid.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.valias)).setText("Loft");
        dialog.findViewById(R.id.vconfirm).performClick();
        // The wait is on the speaker's status, since the new name travels over the network.
        waitFor(() -> "Loft".equals(speaker.status.get("ssid")));
        assertEquals("Loft", speaker.status.get("ssid"));
    }

    @Test
    public void restoringTheFactorySettingsRebootsTheSpeaker() throws Exception {
        // The row shows for a speaker that reports the security of its own access point.
        speaker.status.put("securemode", "0");
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        String restore = SkinStrings.getString("devicelist_Restore_Factory_Settings");
        assertNotNull(waitForRow(restore));
        clickRow(restore);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The Confirm button is found by its shown localized text.
        withText(dialog.getWindow().getDecorView(), SkinStrings.getString("devicelist_Confirm")).performClick();
        waitFor(() -> speaker.commands.contains("reboot"));
        assertTrue(speaker.commands.contains("reboot"));
    }

    @Test
    public void theHotspotPasswordIsSetOnTheSpeakerWhenLongEnough() throws Exception {
        // The password row shows for this pair of values, with its switch off.
        speaker.status.put("SSIDStrategy", "0");
        speaker.status.put("securemode", "0");
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        String password = SkinStrings.getString("devicelist_Wi_Fi_password");
        View row = waitForRow(password);
        assertNotNull(row);
        toggle(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.pwd_inputer);

        // A five-letter password is refused. After one step no setNetwork command has reached the
        // speaker, and the command list is the failure message.
        input.setText("short");
        dialog.findViewById(R.id.vmore).performClick();
        step();
        assertFalse(speaker.commands.toString(), speaker.commands.toString().contains("setNetwork"));

        // Nine characters pass: the speaker stores the psk, securemode becomes 1, and the page
        // finishes.
        input.setText("secret123");
        dialog.findViewById(R.id.vmore).performClick();
        waitFor(() -> controller.get().isFinishing());
        assertEquals("secret123", speaker.status.get("psk"));
        assertEquals("1", speaker.status.get("securemode"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theSilentUpgradeIsTurnedOffAndOnAgainWithItsWindow() throws Exception {
        // The speaker reports 2:00-4:00, and the row shows it as 02:00-04:00 with two-digit hours.
        speaker.silenceUpdateTime = "2:00-4:00";
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        String window = SkinStrings.getString("devicelist_Upgrade_Time_Selection");
        String automatic = SkinStrings.getString("devicelist_Automatic_Upgrade");
        assertNotNull(waitForRow(window));
        assertEquals("02:00-04:00", value(row(window)));

        // Turning automatic upgrade off empties the speaker's window and hides the window row.
        // SilenceUpgradeStore still keeps 02:00-04:00 under the speaker's uuid.
        toggle(row(automatic));
        waitFor(() -> speaker.silenceUpdateTime.isEmpty() && row(window) == null);
        assertEquals("", speaker.silenceUpdateTime);
        assertEquals(null, row(window));
        assertEquals("02:00-04:00", SilenceUpgradeStore.getInstance().getTime(speaker.uuid));

        // Turning it on again sends the kept window back, so the speaker gets 02:00-04:00 without
        // the user picking a time.
        toggle(row(automatic));
        waitFor(() -> row(window) != null);
        assertEquals("02:00-04:00", speaker.silenceUpdateTime);
        assertEquals("02:00-04:00", value(row(window)));
    }

    @Test
    public void theFirmwareRowAsksTheSpeakerToCheckForAnUpdate() throws Exception {
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        String firmware = SkinStrings.getString("devicelist_Firmware_Version");
        assertNotNull(waitForRow(firmware));
        // With the default status, which reports no update, a click sends StartCheck to the
        // speaker.
        clickRow(firmware);
        waitFor(() -> speaker.commands.contains("StartCheck"));
        assertTrue(speaker.commands.contains("StartCheck"));
    }

    @Test
    public void aNewFirmwareShowsItsChangeLogFromTheUpdateServerThenTheUpdatePage() throws Exception {
        // The change log address of project_config.json names ota.vendor.example, on this machine
        // in the tests' hosts file.
        RemoteServer server = new RemoteServer(80);
        try {
            // VersionUpdate 1 with a newer NewVer makes the firmware click show the change log
            // dialog instead of starting a check.
            speaker.status.put("VersionUpdate", "1");
            speaker.status.put("NewVer", "4.6.415200");
            controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
            String firmware = SkinStrings.getString("devicelist_Firmware_Version");
            assertNotNull(waitForRow(firmware));
            clickRow(firmware);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The log text is matched as served, with its \r\n line breaks kept.
            assertNotNull(withText(dialog, "Faster start-up.\r\n\r\nKeep the speaker on while it updates."));
            // The dialog's Upgrade button opens DeviceUpgradeActivity.
            withText(dialog, SkinStrings.getString("devicelist_Upgrade")).performClick();
            assertEquals(DeviceUpgradeActivity.class.getName(),
                    Shadows.shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void thePromptLanguagePickedIsSetOnTheSpeakerAndThePageCloses() throws Exception {
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        String language = SkinStrings.getString("devicelist_Audio_Prompts_Language");
        assertNotNull(waitForRow(language));
        // en_us is the speaker's default prompt language.
        assertEquals("en_us", value(row(language)));
        clickRow(language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // lan_group_ch selects zh_cn, and lan_confirm sends it to the speaker.
        dialog.findViewById(R.id.lan_group_ch).performClick();
        dialog.findViewById(R.id.lan_confirm).performClick();
        waitFor(() -> "zh_cn".equals(speaker.status.get("language")));
        assertEquals("zh_cn", speaker.status.get("language"));
        // The page closes 3 s later, once the speaker took it.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theHotspotSwitchHidesTheSpeakersNetwork() throws Exception {
        // SSIDStrategy 0 with securemode 1 and a psk shows the hotspot row with its switch on.
        speaker.status.put("SSIDStrategy", "0");
        speaker.status.put("securemode", "1");
        speaker.status.put("psk", "secret123");
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        String hotspot = SkinStrings.getString("devicelist_Personal_Hotspot");
        assertNotNull(waitForRow(hotspot));
        assertTrue(((Switch) row(hotspot).findViewById(R.id.vinfo_switch)).isChecked());
        toggle(row(hotspot));
        // Switching the hotspot off sends setHideSSID:2, and the speaker stores hideSSID 2.
        waitFor(() -> speaker.commands.contains("setHideSSID:2"));
        assertEquals("2", speaker.status.get("hideSSID"));
        // Ten further steps must not repeat the command: it is sent exactly once.
        for (int i = 0; i < 10; i++) {
            step();
        }
        assertEquals(1, Collections.frequency(speaker.commands, "setHideSSID:2"));

        // A speaker that offers to hide its network (no SSIDStrategy) hides it, with no password too.
        controller.pause().stop().destroy();
        speaker.status.put("SSIDStrategy", "");
        speaker.status.put("hideSSID", "0");
        speaker.status.put("psk", "");
        controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
        String hide = SkinStrings.getString("devicelist_Need_Hide_SSID");
        assertNotNull(waitForRow(hide));
        toggle(row(hide));
        waitFor(() -> speaker.commands.contains("setHideSSID:1"));
        assertEquals("1", speaker.status.get("hideSSID"));
    }

    @Test
    public void aSpeakerOnItsBackupBuildIsUpdatedWhenItCanBeElseSetUpAgain() throws Exception {
        speaker.status.put("build", "backup");
        // The device also goes into UpnpDeviceManager. finally removes it and resets the static
        // fromBackup flag, so later tests see neither.
        device.pendSlave = "master";
        UpnpDeviceManager.getInstance().putDevice(device);
        try {
            controller = Robolectric.buildActivity(AboutDeviceActivity.class).setup();
            String firmware = SkinStrings.getString("devicelist_Firmware_Version");
            assertNotNull(waitForRow(firmware));
            // The repair dialog keeps its buttons' plain texts.
            String confirm = "OK";
            ShadowActivity page = Shadows.shadowOf(controller.get());

            // No new build to load: the speaker is set up again.
            clickRow(firmware);
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm).performClick();
            // peek leaves the recorded intent in place, so getNextStartedActivity can take it on
            // the next line.
            waitFor(() -> page.peekNextStartedActivity() != null);
            assertEquals(LinkDeviceAddActivity.class.getName(), page.getNextStartedActivity().getComponent().getClassName());

            // Once VersionUpdate is 1, the same confirm opens DeviceUpgradeActivity and sets
            // FirmwareUpdateState.fromBackup.
            speaker.status.put("VersionUpdate", "1");
            clickRow(firmware);
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm).performClick();
            waitFor(() -> page.peekNextStartedActivity() != null);
            assertEquals(DeviceUpgradeActivity.class.getName(), page.getNextStartedActivity().getComponent().getClassName());
            assertTrue(FirmwareUpdateState.fromBackup);
        } finally {
            UpnpDeviceManager.getInstance().removeDeviceByUuid(device.uuid);
            FirmwareUpdateState.fromBackup = false;
        }
    }
}
