/*
 * Tests that confirming a ForceUpdateDialog built with UpgradeConfirmCallback starts the right
 * update screen for the device registered in UpnpDeviceManager. setUp starts a Speaker whose
 * status reports a pending update, registers a DeviceItem pointing at it, and attaches
 * FragMenuContentRT to a Robolectric activity with needForceUpdate set. Each test copies the
 * speaker's status into the item before calling confirm. The backup path then runs
 * DeviceUpgradeActivity against the running speaker, and a third test runs that activity against
 * an address where no speaker is started. tearDown resets the flag, the speaker, the device
 * registry and the application's last device, because all of these are shared between tests.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.ForceUpdateActivity;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.ForceUpdateDialog;
import com.zentalia.ota.view.DeviceUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import config.FeatureFlags;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The forced update notice of the device page: its button opens the forced update, or the backup
 * update of a speaker left on its backup build, which runs on the speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class UpgradeConfirmCallbackTest {
    private Speaker speaker;
    private DeviceItem found;
    private FragmentActivity activity;
    private FragMenuContentRT fragment;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Nook", "f0e1d2c3-0000-1000-8000-00226c000065", "127.0.0.165", Speaker.UPNP_PORT).start();
        // VersionUpdate 1 and NewVer make the speaker report an available update; NewVer is also
        // the firmware the backup test expects the speaker to report at the end.
        speaker.status.put("VersionUpdate", "1");
        speaker.status.put("NewVer", "4.6.500000");
        found = new DeviceItem();
        found.uuid = "uuid:" + speaker.uuid;
        found.IP = speaker.address;
        found.pendSlave = "master";
        // Registered in the shared UpnpDeviceManager, which tearDown clears so later tests start
        // without this device.
        UpnpDeviceManager.getInstance().putDevice(found);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new FragMenuContentRT();
        // commitNow attaches the fragment synchronously, so it is already added to the activity
        // when the callback is built around it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Set after the commit; the first test expects confirming to clear it, and the backup test
        // expects it to stay set.
        fragment.needForceUpdate = true;
    }

    @After
    public void tearDown() {
        // FeatureFlags fields are static, so a flag turned on by one test would otherwise carry
        // over into later tests in the same run.
        FeatureFlags.supportBackupOta = false;
        speaker.stop();
        UpnpDeviceManager.getInstance().clear();
        WAApplication.instance.lastDevice = null;
        WAApplication.instance.stopAllServices();
    }

    /**
     * Shows the dialog, clicks OK and checks that the click dismissed it; the caller then reads
     * which activity was started.
     */
    private void confirm() {
        ForceUpdateDialog dialog = new ForceUpdateDialog(activity, new UpgradeConfirmCallback(fragment, activity));
        dialog.showIn(activity);
        dialog.getContentView().findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmingOpensTheForcedUpdateOfTheSpeakersFound() {
        // No build entry is added and the backup flag stays off here, so the ordinary
        // ForceUpdateActivity is expected.
        found.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        confirm();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(fragment.needForceUpdate);
    }

    @Test
    public void aSpeakerOnItsBackupBuildGetsTheBackupUpdateWhichRunsOnIt() throws Exception {
        FeatureFlags.supportBackupOta = true;
        // The backup path needs both the flag and this build value; the value must be in place
        // before statusJson is taken on the next line.
        speaker.status.put("build", "backup");
        found.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        confirm();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceUpgradeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("backup_ota", started.getStringExtra("target"));
        // The chosen device is handed to the upgrade page through WAApplication.lastDevice, the
        // same field the unreachable-speaker test sets directly.
        assertSame(found, WAApplication.instance.lastDevice);
        assertTrue(fragment.needForceUpdate);

        // Built from the recorded intent so the page receives the backup_ota target.
        ActivityController<DeviceUpgradeActivity> page = Robolectric.buildActivity(DeviceUpgradeActivity.class, started).setup();
        // Up to 200 rounds, each advancing the main looper 500 ms of fake time and sleeping 20 ms
        // of real time, so timed main-thread steps and the background upgrade both progress; the
        // loop stops once the page finishes.
        for (int i = 0; i < 200 && !page.get().isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(page.get().isFinishing());
        // A finished page at progress 100, together with the speaker now reporting NewVer as its
        // firmware, shows that the whole upgrade ran.
        assertEquals(100, ((ProgressBar) page.get().findViewById(R.id.vupgrade_progress)).getProgress());
        assertEquals("4.6.500000", speaker.status.get("firmware"));
        // Takes the page through the rest of its lifecycle so it does not stay alive into later
        // tests.
        page.pause().stop().destroy();
    }

    @Test
    public void aBackupUpdateOfASpeakerThatCantBeReachedSaysFailed() throws Exception {
        DeviceItem gone = new DeviceItem();
        // No speaker is started at this address in this test.
        gone.IP = "127.0.0.166";
        gone.devStatus = new DeviceProperty();
        gone.devStatus.security = "http";
        // Set directly instead of through the dialog, and the activity below is built with no
        // intent extras.
        WAApplication.instance.lastDevice = gone;
        ActivityController<DeviceUpgradeActivity> page = Robolectric.buildActivity(DeviceUpgradeActivity.class).setup();
        final TextView status = page.get().findViewById(R.id.vupgrade_status);
        // Idles the main looper for at most 100 rounds of 20 ms until the status text reads
        // Failed.
        for (int i = 0; i < 100 && !"Failed".equals(status.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Failed", status.getText().toString());
        // A failed upgrade leaves the page open instead of finishing it.
        assertFalse(page.get().isFinishing());
        page.pause().stop().destroy();
    }
}
