/*
 * Checks that the forced-update page lists only devices whose status reports a pending update,
 * runs one "Update all" pass over them and shows each outcome. setUp registers three devices in
 * the shared UpnpDeviceManager: one backed by a running Speaker, one at an address where nothing
 * listens, and one marked up to date. The test drives the page through Robolectric and advances
 * the main looper's clock until the button reads "Done". It then checks each device's update state
 * and what the Speaker received. tearDown stops the Speaker and clears the registry and services,
 * so the next test starts empty.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;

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

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The forced firmware update page (in the manifest) updates every speaker found with an update
 * waiting: the speaker stand-in runs its update to the new version, one that can't be reached fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class ForceUpdateActivityTest {
    private Speaker speaker;
    private DeviceItem found;
    private DeviceItem gone;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Bar", "f0e1d2c3-0000-1000-8000-00226c000062", "127.0.0.162", Speaker.UPNP_PORT).start();
        // VersionUpdate "1" marks the update as pending, and NewVer is the target version that the
        // page quotes and that the Speaker must report as its firmware at the end.
        speaker.status.put("VersionUpdate", "1");
        speaker.status.put("NewVer", "4.6.500000");
        found = device("uuid:" + speaker.uuid, speaker.address, "Bar");
        found.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        gone = device("uuid:f0e1d2c3-0000-1000-8000-00226c000063", "127.0.0.163", "Porch");
        // gone takes the Speaker's status JSON too, so it also counts as pending, but nothing
        // answers at its address, so its update cannot complete.
        gone.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        UpnpDeviceManager.getInstance().putDevice(found);
        UpnpDeviceManager.getInstance().putDevice(gone);
        // Up to date: not listed.
        DeviceItem current = device("uuid:f0e1d2c3-0000-1000-8000-00226c000064", "127.0.0.164", "Loft");
        current.devStatus = new DeviceProperty();
        // A fresh status with VersionUpdate "0" keeps this device off the list, which is why the
        // list has two rows and not three.
        current.devStatus.VersionUpdate = "0";
        UpnpDeviceManager.getInstance().putDevice(current);
    }

    @After
    public void tearDown() {
        speaker.stop();
        UpnpDeviceManager.getInstance().clear();
        WAApplication.instance.stopAllServices();
    }

    private static DeviceItem device(String uuid, String ip, String name) {
        DeviceItem item = new DeviceItem();
        item.uuid = uuid;
        item.IP = ip;
        item.Name = name;
        // Every device built here gets the same pendSlave value, so they differ only in uuid,
        // address, name and status.
        item.pendSlave = "master";
        return item;
    }

    private static String text(ForceUpdateActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theSpeakersAreUpdatedAndTheUnreachableOneFails() throws Exception {
        ActivityController<ForceUpdateActivity> controller = Robolectric.buildActivity(ForceUpdateActivity.class).setup();
        ForceUpdateActivity page = controller.get();
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(text(page, R.id.update_tips), text(page, R.id.update_tips).contains("firmware 4.6.500000"));
        assertEquals("Any problems? Give us feedback", text(page, R.id.feedback));
        assertEquals("Update all", text(page, R.id.btn_update));

        page.findViewById(R.id.btn_update).performClick();
        // While the update runs, the button stays disabled and the application's keepAlive flag
        // stays set; both are undone only after the final "Done" tap and destroy.
        assertFalse(page.findViewById(R.id.btn_update).isEnabled());
        assertTrue(WAApplication.keepAlive);
        // Back waits for the update.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // Each round advances the looper's clock by 500 ms and sleeps 20 ms of real time so
        // background threads can progress; 200 rounds allow 100 s of looper time with about 4 s of
        // real sleep.
        for (int i = 0; i < 200 && !"Done".equals(text(page, R.id.btn_update)); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertEquals("Done", text(page, R.id.btn_update));
        // The reachable device must end in state 4 and the unreachable one in state 3; these two
        // values are the only place the test tells the two outcomes apart.
        assertEquals(4, found.updateInfo.state);
        assertEquals(3, gone.updateInfo.state);
        assertEquals("4.6.500000", speaker.status.get("firmware"));
        assertTrue(speaker.commands.contains("getMvRemoteUpdateStart"));

        // Once the pass is done, the same button closes the page, and the full pause, stop and
        // destroy cycle must clear keepAlive.
        page.findViewById(R.id.btn_update).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(WAApplication.keepAlive);
    }
}
