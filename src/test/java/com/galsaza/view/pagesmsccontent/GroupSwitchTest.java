package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Looper;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceConnector;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Timer;
import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speakers page's group switches: a speaker joining a master, a slave masked for single-room
 * play, and the check that a single-room switch landed; against two speaker stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class GroupSwitchTest {
    // Loopback addresses of their own, so the stand-ins' command ports are free.
    private Speaker living;
    private Speaker kitchen;
    private DeviceItem master;
    private DeviceItem slave;
    private FragMenuContentRT page;

    @Before
    public void setUp() throws Exception {
        living = new Speaker("Living Room", "f0e1d2c3-0000-1000-8000-00226c000073", "127.0.0.73", Speaker.UPNP_PORT).start();
        kitchen = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000074", "127.0.0.74", Speaker.UPNP_PORT).start();
        master = device(living);
        // An open network: MultiroomGroupHelper puts the master's key from its network info here.
        master.devStatus.psk = "";
        slave = device(kitchen);
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class)
                .putExtra("TAG_NEW_FRAGMENT", FragMenuContentRT.class);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = (FragMenuContentRT) activity.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    @After
    public void tearDown() {
        living.stop();
        kitchen.stop();
        SlaveDeviceManager.getInstance().removeDeviceByUuid(slave.uuid);
        UpnpDeviceManager.getInstance().removeDeviceByUuid(slave.uuid);
        FragMenuContentRT.isCheckingGroup = false;
    }

    private static DeviceItem device(Speaker speaker) {
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.pendSlave = "master";
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        return device;
    }

    /** Runs the main looper, where the polls' checks run, until the condition holds (10 s at most). */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A command to a stand-in as its own app would send it. */
    private static void send(Speaker speaker, String command) throws Exception {
        try (InputStream in = new URL("http://" + speaker.address + "/httpapi.asp?command=" + command).openStream()) {
            in.read();
        }
    }

    @Test
    public void aSpeakerSentToTheMastersNetworkIsListedAsItsSlaveOnceTheMasterListsIt() throws Exception {
        page.waitForJoin(master, slave);
        DeviceConnector.connectMasterAp(slave, master);
        await(() -> !page.isSwitchingGroup);

        DeviceItem listed = SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid);
        assertEquals("Kitchen", listed.Name);
        assertEquals("slave", listed.pendSlave);
        assertFalse(page.isFetchingDeviceList);
        assertEquals(1, kitchen.status.get("group"));
        assertEquals(living.status.get("uuid"), kitchen.status.get("master_uuid"));
    }

    @Test
    public void aJoinThatNeverShowsEndsTheSwitchAfter35Seconds() {
        Timer timer = new Timer();
        page.isSwitchingGroup = true;
        // Started as if 35 s had gone by without the master listing the speaker.
        new JoinPollRunnable(new JoinPollTask(page, System.currentTimeMillis() - 35000, timer, master, slave)).run();
        assertFalse(page.isSwitchingGroup);
        assertFalse(page.isFetchingDeviceList);
        assertNull(SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid));
        assertTrue(living.commands.isEmpty() || !living.commands.contains("multiroom:getSlaveList"));
    }

    @Test
    public void aSlaveMaskedForSingleRoomPlayIsKeptUnderItsMaster() throws Exception {
        DeviceConnector.connectMasterAp(slave, master);
        await(() -> living.slaves.containsKey(kitchen.address));
        page.waitForMask(true, master, slave);
        // Unmasked as it is, the first answers do not end the wait.
        await(() -> living.commands.contains("multiroom:getSlaveList"));
        assertTrue(page.isSwitchingGroup);
        send(living, "multiroom:SlaveMask:" + kitchen.address);
        await(() -> !page.isSwitchingGroup);

        DeviceItem listed = SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid);
        assertEquals("mask", listed.pendMask);
        assertEquals(master.uuid, listed.Router);
        assertEquals("Living Room", listed.RouterAlias);
    }

    @Test
    public void aSingleRoomSwitchEndsTenSecondsAfterTheSpeakerIsBackOnItsOwn() throws Exception {
        page.checkGroup(true, Collections.singletonList(slave), master);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // Not back among the speakers yet.
        assertFalse(page.groupCheckDonePosted);
        UpnpDeviceManager.getInstance().addDeviceByUuid(slave.uuid, slave);
        await(() -> page.groupCheckDonePosted);
        // The timer thread sets the flag just before it posts the done runnable.
        Thread.sleep(200);
        assertTrue(FragMenuContentRT.isCheckingGroup);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(FragMenuContentRT.isCheckingGroup);
        assertFalse(page.isSwitchingGroup);
    }
}
