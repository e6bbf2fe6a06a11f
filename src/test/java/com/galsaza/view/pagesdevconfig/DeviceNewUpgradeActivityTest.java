/*
 * Runs DeviceNewUpgradeActivity against a Speaker whose status offers firmware 4.6.500000, and
 * checks the percentages, progress bars, step texts and closing dialogs the page shows. setUp
 * builds the speaker and a matching lastDevice, but only tests that need a live speaker start it,
 * and they record that in started so tearDown stops only a running one. tearDown halts the page's
 * status thread and reboot timer before destroying it, then resets UpgradeStarter.commandEnabled,
 * lastDevice and the shared application's services.
 */
package com.galsaza.view.pagesdevconfig;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.upgrade.UpgradeStarter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The firmware upgrade page (in the manifest) updates the last speaker: the speaker stand-in runs
 * the update and the page shows its steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class DeviceNewUpgradeActivityTest {
    private Speaker speaker;
    private DeviceItem device;
    private ActivityController<DeviceNewUpgradeActivity> controller;
    /**
     * Two tests never start the speaker, so the page meets an address that does not answer.
     */
    private boolean started;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Den", "f0e1d2c3-0000-1000-8000-00226c000601", "127.0.6.1", Speaker.UPNP_PORT);
        speaker.updateStep = 50;
        speaker.status.put("VersionUpdate", "1");
        speaker.status.put("NewVer", "4.6.500000");
        device = new DeviceItem();
        device.IP = speaker.address;
        device.uuid = speaker.uuid;
        device.Name = "Den";
        device.devStatus = new DeviceProperty();
        device.devStatus.security = "http";
        // The device's status mirrors the speaker's: a release build offered 4.6.500000, from
        // which the page picks upgradeType 1.
        device.devStatus.build = "release";
        device.devStatus.VersionUpdate = "1";
        device.devStatus.NewVer = "4.6.500000";
        WAApplication.instance.lastDevice = device;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The polling thread and the timer run apart from the lifecycle, so they are stopped
            // first; otherwise they would go on after the page is destroyed.
            controller.get().statusThread.running = false;
            controller.get().rebootTimer.cancel();
            controller.pause().stop().destroy();
        }
        if (started) {
            speaker.stop();
        }
        // commandEnabled is static, so it is put back to true and no test's value reaches the next
        // one.
        UpgradeStarter.commandEnabled = true;
        WAApplication.instance.lastDevice = null;
        WAApplication.instance.stopAllServices();
    }

    /** Lets 50 ms pass, on the page's clock (its polling waits on it) and for the speaker. */
    private static void step() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    private String shown(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private int bar(int id) {
        return ((ProgressBar) controller.get().findViewById(id)).getProgress();
    }

    /**
     * Collects every TextView's text in tree order, one per line, so a dialog's message and
     * buttons can be searched as one string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text of the message dialog shown, waiting up to about 10 s for it. */
    private String waitForMessage() throws InterruptedException {
        // Runs at most 200 steps. A dialog still saying Please wait is passed over because the
        // page is busy, and an empty string on timeout makes the caller's assertion report that
        // nothing was found.
        for (int i = 0; i < 200; i++) {
            step();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView() != null) {
                String text = texts(dialog.getWindow().getDecorView());
                if (text.trim().length() > 0 && !text.contains(SkinStrings.localize("devicelist_Please_wait"))) {
                    return text;
                }
            }
        }
        return "";
    }

    private void waitForUpgradePercent(String percent) throws InterruptedException {
        // Compares the shown text exactly, so the loop ends only when 100% appears, or after 200
        // steps.
        for (int i = 0; i < 200 && !percent.equals(shown(R.id.vupgrade_percent)); i++) {
            step();
        }
    }

    @Test
    public void theSpeakerIsUpdatedAndItsRebootIsAwaited() throws Exception {
        speaker.start();
        started = true;
        controller = Robolectric.buildActivity(DeviceNewUpgradeActivity.class).setup();
        // A release build gives upgradeType 1, and a backup build gives 4 in the next test.
        assertEquals(1, controller.get().upgradeType);
        assertEquals("4.6.500000", controller.get().newFirmwareVersion);

        waitForUpgradePercent("100%");
        assertEquals("100%", shown(R.id.vupgrade_percent));
        assertEquals(100, bar(R.id.vprogressbar_upgrade));
        // Any upgrade progress ends the download step.
        assertEquals("100%", shown(R.id.vdownload_percent));
        assertTrue(speaker.commands.contains("getMvRemoteUpdateStart"));
        assertEquals("4.6.500000", speaker.status.get("firmware"));

        // The reboot window counts down from 130 s.
        for (int i = 0; i < 100 && shown(R.id.vreboat_time).isEmpty(); i++) {
            step();
        }
        // Matches 120 to 139 seconds left plus the localized S. Some of the 130 s have already
        // passed by the time the text appears.
        assertTrue(shown(R.id.vreboat_time), shown(R.id.vreboat_time).matches("1[23]\\d " + SkinStrings.localize("S")));

        // No speaker comes back with the new firmware within the 130 s: the reboot timed out.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(131));
        String message = waitForMessage();
        assertTrue(message, message.contains(SkinStrings.localize("Reboot timeout")));
        // After the timeout the page marks the reboot done, and its status thread no longer runs.
        assertTrue(controller.get().rebootDone);
        assertEquals(false, controller.get().statusThread.running);
    }

    @Test
    public void aSpeakerOnItsBackupBuildIsUpdatedWithoutTheUpdateCommand() throws Exception {
        speaker.start();
        started = true;
        // The backup build is set before setup, so the page reads it when it starts.
        device.devStatus.build = "backup";
        controller = Robolectric.buildActivity(DeviceNewUpgradeActivity.class).setup();
        assertEquals(4, controller.get().upgradeType);

        waitForUpgradePercent("100%");
        assertEquals("100%", shown(R.id.vupgrade_percent));
        // On this path the download bar also reaches 100, and its step text reports success.
        assertEquals(100, bar(R.id.vprogressbar_download));
        assertTrue(shown(R.id.vdownload_step), shown(R.id.vdownload_step).contains(SkinStrings.localize("content_Success")));
    }

    @Test
    public void aSpeakerThatDoesNotAnswerFailsTheStart() throws Exception {
        // The speaker was never started, so the start fails with a message and the upgrade bar
        // stays at 0.
        controller = Robolectric.buildActivity(DeviceNewUpgradeActivity.class).setup();
        String message = waitForMessage();
        assertTrue(message, message.contains(SkinStrings.localize("start checking failure , please keep network usable...")));
        assertEquals(0, bar(R.id.vprogressbar_upgrade));
    }

    @Test
    public void withNoSpeakerThePageSaysItIsOffline() throws Exception {
        // With no lastDevice the page has no speaker at all and says it is offline.
        WAApplication.instance.lastDevice = null;
        controller = Robolectric.buildActivity(DeviceNewUpgradeActivity.class).setup();
        String message = waitForMessage();
        assertTrue(message, message.contains(SkinStrings.localize("Device is offline,please connect")));
    }
}
