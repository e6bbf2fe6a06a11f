/*
 * Drives MultiroomGroupHelper's group and volume dialogs against test speakers on ports of their
 * own, by clicking views found by their text. Each test sets the static MRM flags, starts Living
 * Room as master and Kitchen as a registered candidate, and opens a dialog. It then polls the
 * speakers' recorded commands and state while idling the main looper, and waits for the loading
 * dialog to close. Some tests make Kitchen a slave first by sending JoinGroup over HTTP and moving
 * it from UpnpDeviceManager to SlaveDeviceManager. tearDown undoes the dialog, speakers,
 * registries, selection and flags, because all of them are shared static state.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MRMNotifyBean;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import config.FeatureFlags;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Grouping speakers from the group dialog (MultiroomGroupHelper with the compatible MRM), against
 * two speaker stand-ins; the master's SLAVE_ADD notice is posted here as the app hears it.
 */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class MultiroomGroupHelperTest {
    /**
     * Flag values as found, put back in tearDown since the flags are static and other tests read
     * them.
     */
    private final boolean compatible = FeatureFlags.enableCompatibleMrm;
    private final boolean mrm42 = FeatureFlags.enableMrm42;
    private final boolean versionCheck = FeatureFlags.enableMrmVersionCheck;
    // Loopback addresses of their own, so the stand-ins' command ports are free.
    private Speaker living;
    private Speaker kitchen;
    private DeviceItem master;
    private DeviceItem slave;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts on the compatible MRM path with 4.2 enabled and the version check off;
        // single tests change these after setUp.
        FeatureFlags.enableCompatibleMrm = true;
        FeatureFlags.enableMrm42 = true;
        FeatureFlags.enableMrmVersionCheck = false;
        // Each speaker listens on its own loopback address at the same UPnP port.
        living = new Speaker("Living Room", "f0e1d2c3-0000-1000-8000-00226c000077", "127.0.0.77", Speaker.UPNP_PORT).start();
        kitchen = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000078", "127.0.0.78", Speaker.UPNP_PORT).start();
        // Set before device() copies the status, so both DeviceItems carry version 4.2.
        living.status.put("wmrm_version", "4.2");
        kitchen.status.put("wmrm_version", "4.2");
        master = device(living);
        slave = device(kitchen);
        // Only Kitchen is registered as a device of its own; the master is passed straight to the
        // dialog.
        UpnpDeviceManager.getInstance().addDeviceByUuid(slave.uuid, slave);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // The dialog is closed before the speakers stop. Kitchen is removed from both registries,
        // because tests leave it in either one. selectedDevice is cleared because joining sets it
        // to the master.
        MultiroomGroupHelper.dismissGroupDialog();
        living.stop();
        kitchen.stop();
        UpnpDeviceManager.getInstance().removeDeviceByUuid(slave.uuid);
        SlaveDeviceManager.getInstance().removeDeviceByUuid(slave.uuid);
        WAApplication.instance.selectedDevice = null;
        FeatureFlags.enableCompatibleMrm = compatible;
        FeatureFlags.enableMrm42 = mrm42;
        FeatureFlags.enableMrmVersionCheck = versionCheck;
    }

    /**
     * Builds a master-state item from a speaker. For example, uuid "f0e1d2c3-...-00226c000078"
     * becomes "uuid:f0e1d2c3-...-00226c000078", and devStatus is parsed from the speaker's current
     * status JSON.
     */
    private static DeviceItem device(Speaker speaker) {
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.pendSlave = "master";
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        return device;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; returns null
     * if there is none, so callers clicking a missing name get a NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the speakers named in the open group dialog and confirms. */
    private static void pickAndConfirm(String... names) {
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String name : names) {
            find(content, name).performClick();
        }
        // The confirm button is found by its skinned label, not by an id.
        find(content, SkinStrings.getString("devicelist_Done")).performClick();
    }

    /**
     * Called after the group dialog closes, so the latest dialog is the loading one.
     */
    private static Dialog loading() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSpeakerPickedInTheGroupDialogJoinsTheMaster() throws Exception {
        joinThroughTheDialog();
    }

    @Test
    public void theOlderMrmJoinsThroughTheGroupJoiner() throws Exception {
        FeatureFlags.enableMrm42 = false;
        joinThroughTheDialog();
    }

    private void joinThroughTheDialog() throws Exception {
        MultiroomGroupHelper.showJoinGroupDialog(activity, master);
        assertTrue(MultiroomGroupHelper.isGroupDialogShowing());
        pickAndConfirm("Kitchen");
        assertFalse(MultiroomGroupHelper.isGroupDialogShowing());
        assertSame(master, WAApplication.instance.selectedDevice);
        // Runs work posted to the main thread so that the loading dialog has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog waiting = loading();
        assertTrue(waiting.isShowing());
        // Polls for up to 1500 rounds of 10 ms. Roughly every 200 ms (i = 19, 39, ...), once
        // Living Room lists Kitchen as a slave, the SLAVE_ADD notice is posted again, until the
        // loading dialog closes.
        for (int i = 0; i < 1500 && waiting.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (i % 20 == 19 && living.slaves.containsKey(kitchen.address)) {
                RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_ADD, new MRMNotifyBean(master.uuid, slave.uuid)));
            }
        }
        assertFalse(waiting.isShowing());
        // Kitchen's own status now names Living Room's uuid as its master.
        assertEquals(living.status.get("uuid"), kitchen.status.get("master_uuid"));
        assertNotNull(SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid));
    }

    @Test
    public void speakersOfOlderAndNewerMrmTogetherAreNotGrouped() throws Exception {
        // Kitchen on 4.0 together with Office on 4.2 is the mix that the version check refuses.
        FeatureFlags.enableMrmVersionCheck = true;
        kitchen.status.put("wmrm_version", "4.0");
        // Both the speaker's status and the already built DeviceItem are changed, because device()
        // copied the status in setUp.
        slave.devStatus.wmrm_version = "4.0";
        Speaker office = new Speaker("Office", "f0e1d2c3-0000-1000-8000-00226c000079", "127.0.0.79", Speaker.UPNP_PORT).start();
        try {
            office.status.put("wmrm_version", "4.2");
            DeviceItem other = device(office);
            UpnpDeviceManager.getInstance().addDeviceByUuid(other.uuid, other);
            MultiroomGroupHelper.showJoinGroupDialog(activity, master);
            Dialog group = ShadowDialog.getLatestDialog();
            pickAndConfirm("Kitchen", "Office");
            // Gives any background work time to run before the looper is idled and the checks are
            // made.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // No loading dialog came up after the group dialog, and nothing was sent.
            assertSame(group, ShadowDialog.getLatestDialog());
            assertTrue(kitchen.commands.isEmpty() && office.commands.isEmpty());
            // Office is unregistered here, while stopping it is left to finally so the speaker
            // closes even when an assertion fails.
            UpnpDeviceManager.getInstance().removeDeviceByUuid(other.uuid);
        } finally {
            office.stop();
        }
    }

    @Test
    public void speakersOnMrm4_10And4_2AreGroupedTogether() throws Exception {
        FeatureFlags.enableMrmVersionCheck = true;
        kitchen.status.put("wmrm_version", "4.10");
        slave.devStatus.wmrm_version = "4.10";
        Speaker office = new Speaker("Office", "f0e1d2c3-0000-1000-8000-00226c000079", "127.0.0.79", Speaker.UPNP_PORT).start();
        try {
            office.status.put("wmrm_version", "4.2");
            DeviceItem other = device(office);
            UpnpDeviceManager.getInstance().addDeviceByUuid(other.uuid, other);
            MultiroomGroupHelper.showJoinGroupDialog(activity, master);
            pickAndConfirm("Kitchen", "Office");
            // 4.10 is newer than 4.2, so no mix is found and a speaker joins Living Room.
            for (int i = 0; i < 500 && living.slaves.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(living.slaves.isEmpty());
            UpnpDeviceManager.getInstance().removeDeviceByUuid(other.uuid);
        } finally {
            office.stop();
        }
    }

    /** Kitchen joins Living Room on the stand-ins, and the app files it as the registry does. */
    private void kitchenIsLivingRoomsSlave() throws Exception {
        new java.net.URL("http://" + kitchen.address + "/httpapi.asp?command=multiroom:JoinGroup:IP=" + living.address).openStream().close();
        UpnpDeviceManager.getInstance().removeDeviceByUuid(slave.uuid);
        slave.devStatus = DeviceProperty.withJsonConvert(kitchen.statusJson());
        slave.pendSlave = "slave";
        // The master link comes from Kitchen's refreshed status, after its JSON is parsed again.
        slave.Router = slave.devStatus.master_uuid;
        SlaveDeviceManager.getInstance().addDeviceByUuid(slave.uuid, slave);
    }

    @Test
    public void aSlaveIsListedCheckedAndLeavesTheGroupWhenUnchecked() throws Exception {
        // This test uses the path with both the compatible MRM and 4.2 off.
        FeatureFlags.enableCompatibleMrm = false;
        FeatureFlags.enableMrm42 = false;
        kitchenIsLivingRoomsSlave();
        MultiroomGroupHelper.showJoinGroupDialog(activity, master);
        CheckBox row = (CheckBox) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kitchen");
        // A speaker already grouped with the master opens as a checked row.
        assertTrue(row.isChecked());

        // Clicking the checked row unchecks it; confirming then removes Kitchen from the group.
        pickAndConfirm("Kitchen");
        // Polls up to 400 rounds of 20 ms for Living Room's slave list to empty.
        for (int i = 0; i < 400 && !living.slaves.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The master is told to kick the slave by its address, and Kitchen's group value drops to
        // 0.
        assertTrue(living.commands.contains("multiroom:SlaveKickout:" + kitchen.address));
        assertEquals(0, kitchen.status.get("group"));
        // It reports itself a master again, and the wait ends.
        slave.pendSlave = "master";
        UpnpDeviceManager.getInstance().addDeviceByUuid(slave.uuid, slave);
        Dialog waiting = loading();
        // Polls up to 800 rounds of 10 ms, idling the looper, until the loading dialog closes.
        for (int i = 0; i < 800 && waiting.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(waiting.isShowing());
    }

    @Test
    public void theGroupVolumeDialogSetsTheMastersAndASlavesVolume() throws Exception {
        kitchenIsLivingRoomsSlave();
        FeatureFlags.enableCompatibleMrm = false;
        // The master gets a registered DeviceService for the length of this test; it is removed in
        // finally.
        DeviceServiceManager.getInstance().registerService(master.uuid, new DeviceService(master));
        try {
            // An anonymous subclass whose instance initializer sets the group type to the volume
            // dialog.
            MultiroomGroupHelper.showVolumeDialog(activity, master, new DlgOperateGroupDevice.DialogConfig() {
                {
                    groupType = DlgOperateGroupDevice.GROUP_TYPE.GROUP_VOLUME;
                }
            });
            // The rows are the children of Kitchen's label's parent: child 1 is the bar that sets
            // Living Room's volume, child 3 the one for Kitchen.
            ViewGroup rows = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kitchen").getParent();
            slide((SeekBar) rows.getChildAt(1), 20);
            slide((SeekBar) rows.getChildAt(3), 55);
            // Polls up to 400 rounds of 20 ms until both players report the new volumes.
            for (int i = 0; i < 400 && !("20".equals(living.player.get("vol")) && "55".equals(kitchen.player.get("vol"))); i++) {
                Thread.sleep(20);
            }
            assertEquals("20", living.player.get("vol"));
            // The slave's volume goes through the master as a SlaveVolume command that carries
            // Kitchen's address and 55.
            assertTrue(living.commands.contains("multiroom:SlaveVolume:" + kitchen.address + ":55"));
            assertEquals("55", kitchen.player.get("vol"));
        } finally {
            DeviceServiceManager.getInstance().removeService(master.uuid);
        }
    }

    /** A finger moves the bar to the volume and lets go. */
    private static void slide(SeekBar bar, int volume) {
        // Calls the listener's start and stop hooks around setProgress, so code that reacts to
        // either end of a touch is run as it would be for a real drag.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(volume);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void theGroupVolumeIsTheMeanOfTheMasterAndItsSlaves() {
        FeatureFlags.enableCompatibleMrm = false;
        boolean devStatusUuid = FeatureFlags.useDevStatusUuid;
        // Turned off for this test and put back at its end.
        FeatureFlags.useDevStatusUuid = false;
        master.devInfoExt.setDlnaCurrentVolume(30);
        slave.pendSlave = "slave";
        // Router set to the master's uuid links this slave to Living Room for the volume sum.
        slave.Router = master.uuid;
        slave.devInfoExt.setDlnaCurrentVolume(45);
        SlaveDeviceManager.getInstance().addDeviceByUuid(slave.uuid, slave);
        // 30 and 45 give 75 / 2, truncated to 37; a speaker alone keeps its own.
        assertEquals(37, MultiroomGroupHelper.calculateGroupVolume(master));
        SlaveDeviceManager.getInstance().removeDeviceByUuid(slave.uuid);
        assertEquals(30, MultiroomGroupHelper.calculateGroupVolume(master));
        // A null device gives a group volume of 0.
        assertEquals(0, MultiroomGroupHelper.calculateGroupVolume(null));
        FeatureFlags.useDevStatusUuid = devStatusUuid;
    }
}
