/*
 * Runs the join and leave tasks end to end. Each Speaker serves HTTP on its loopback address and
 * records the commands it receives, its status and the slaves it lists as master. A test turns the
 * speakers' status into DeviceItems, starts a task or an MrmGroupJoiner Single, and pumps the main
 * looper in await until one entry lands in outcome. MRM speakers are told of changes through RxBus
 * SLAVE_ADD and SLAVE_RM events; the older path is told through an EventBus MRMNotifyBean.
 * tearDown stops both speakers and removes the kitchen from both singleton device managers.
 */
package com.zentalia.mrm;

import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MRMNotifyBean;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A speaker joins a master's group and leaves it again (SlaveJoinTask, ExitGroupTask), against two
 * speaker stand-ins. The master's SLAVE_ADD and SLAVE_RM notices are posted here as the app hears
 * them.
 */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class MrmTasksTest {
    // Loopback addresses of their own, so the stand-ins' command ports are free.
    private Speaker living;
    private Speaker kitchen;
    /**
     * Task callbacks write to this list and await polls it from the test thread. The first entry,
     * either "done <result>" or an error message, ends the wait.
     */
    private final List<String> outcome = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        living = new Speaker("Living Room", "f0e1d2c3-0000-1000-8000-00226c000075", "127.0.0.75", Speaker.UPNP_PORT).start();
        kitchen = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000076", "127.0.0.76", Speaker.UPNP_PORT).start();
    }

    @After
    public void tearDown() {
        living.stop();
        kitchen.stop();
        // Joins and exits place the kitchen in these singleton managers, as the asserts show.
        // Removing it here keeps one test's listing out of the next.
        SlaveDeviceManager.getInstance().removeDeviceByUuid("uuid:" + kitchen.uuid);
        UpnpDeviceManager.getInstance().removeDeviceByUuid("uuid:" + kitchen.uuid);
    }

    /**
     * The uuid gets the "uuid:" prefix the managers use as their key. devStatus is parsed from the
     * speaker's status at call time, so a status change takes effect only if it is made before
     * this call.
     */
    private static DeviceItem device(Speaker speaker) {
        DeviceItem device = new DeviceItem();
        device.uuid = "uuid:" + speaker.uuid;
        device.IP = speaker.address;
        device.Name = speaker.name;
        device.devStatus = DeviceProperty.withJsonConvert(speaker.statusJson());
        return device;
    }

    /**
     * Adapts the task's Kotlin function callbacks. Each lambda must return Unit.INSTANCE, and the
     * result is recorded as "done <result>".
     */
    private void run(MrmTask task) {
        task.execute(result -> {
            outcome.add("done " + result);
            return Unit.INSTANCE;
        }, error -> {
            outcome.add(error.getMessage());
            return Unit.INSTANCE;
        });
    }

    /**
     * Runs the main looper, where HTTP answers arrive, until the task reports (15 s at most);
     * notice, if given, is posted every 200 ms once the join or exit is on the speakers.
     */
    private void await(Runnable notice) throws InterruptedException {
        // 1500 loops of 10 ms give the 15 s limit. The condition i % 20 == 19 is true at i = 19,
        // 39, 59 and so on. Each notice checks the speaker's state itself, so an early call posts
        // nothing.
        for (int i = 0; i < 1500 && outcome.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (notice != null && i % 20 == 19) {
                notice.run();
            }
        }
    }

    private static void send(Speaker speaker, String command) throws Exception {
        try (InputStream in = new URL("http://" + speaker.address + "/httpapi.asp?command=" + command).openStream()) {
            // Reading one byte makes the request go out and waits for the speaker's answer before
            // the test goes on.
            in.read();
        }
    }

    @Test
    public void anMrmSpeakerJoinsThroughJoinGroupAndIsListedOnceTheMasterTellsOfIt() throws Exception {
        // Both statuses need wmrm_version before device() parses them, so that master and slave
        // count as MRM and the task sends multiroom:JoinGroup.
        living.status.put("wmrm_version", "4.2");
        kitchen.status.put("wmrm_version", "4.2");
        final DeviceItem master = device(living);
        final DeviceItem slave = device(kitchen);
        run(new SlaveJoinTask(master, slave));
        await(() -> {
            if (living.slaves.containsKey(kitchen.address)) {
                RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_ADD, new MRMNotifyBean(master.uuid, slave.uuid)));
            }
        });
        // The MRM join reports 0 as its result.
        assertEquals("[done 0]", outcome.toString());
        assertTrue(kitchen.commands.contains("multiroom:JoinGroup:IP=" + living.address + ":uuid=" + living.status.get("uuid")));
        assertEquals(living.status.get("uuid"), kitchen.status.get("master_uuid"));
        assertTrue(SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid) != null);
    }

    @Test
    public void aSpeakerOfAnOlderMasterJoinsItsNetwork() throws Exception {
        // Neither speaker has wmrm_version here, so the task takes the older path. That path waits
        // for an EventBus MRMNotifyBean and reports the slave's uuid.
        final DeviceItem master = device(living);
        final DeviceItem slave = device(kitchen);
        SlaveJoinTask task = new SlaveJoinTask(master, slave);
        run(task);
        await(() -> {
            if (living.slaves.containsKey(kitchen.address)) {
                EventBus.getDefault().post(new MRMNotifyBean(master.uuid, slave.uuid));
            }
        });
        // The task has registered itself with EventBus. Unregistering it keeps this test's later
        // posts from reaching it.
        EventBus.getDefault().unregister(task);
        assertEquals("[done " + slave.uuid + "]", outcome.toString());
        // The master's open network, named in hex, on its channel.
        String join = null;
        // Keeps the last command that starts with ConnectMasterAp.
        for (String command : kitchen.commands) {
            if (command.startsWith("ConnectMasterAp:")) {
                join = command;
            }
        }
        assertEquals("ConnectMasterAp:ssid=4C6976696E6720526F6F6D:ch=6:auth=OPEN:encry=NONE:pwd=:chext=0"
                + ":JoinGroupMaster:eth0.0.0.0:wifi127.0.0.75:uuid" + living.status.get("uuid"), join);
        // After the older join, the slave's status reads group 1.
        assertEquals(1, kitchen.status.get("group"));
    }

    @Test
    public void anMrmMasterTakesNoOlderSpeakerAndAFailedCommandIsReported() throws Exception {
        // Only the master is MRM, so the join is refused before any command is sent. The refusal
        // reaches outcome during execute itself, because nothing is awaited before the assert.
        living.status.put("wmrm_version", "4.2");
        SlaveJoinTask refused = new SlaveJoinTask(device(living), device(kitchen));
        run(refused);
        EventBus.getDefault().unregister(refused);
        assertEquals("[Kitchen 加入 Living Room A31 can not join to A98!!!]", outcome.toString());
        assertFalse(kitchen.commands.toString().contains("multiroom"));

        outcome.clear();
        kitchen.status.put("wmrm_version", "4.2");
        DeviceItem slave = device(kitchen);
        // The slave item is built as MRM first and the speaker stopped afterwards, so the task
        // tries the JoinGroup command and gets a failure back.
        kitchen.stop();
        SlaveJoinTask failed = new SlaveJoinTask(device(living), slave);
        run(failed);
        await(null);
        EventBus.getDefault().unregister(failed);
        // Restarted with the same name, uuid and address, so tearDown finds a running kitchen as
        // in the other tests.
        kitchen = new Speaker("Kitchen", kitchen.uuid, kitchen.address, Speaker.UPNP_PORT).start();
        assertEquals(1, outcome.size());
        assertTrue(outcome.get(0), outcome.get(0).startsWith("Kitchen 加入 Living Room join command failed:"));
    }

    @Test
    public void aSlaveLeavesThroughItsMasterAndStandsAloneOnceTheMasterTellsOfIt() throws Exception {
        // Joins the kitchen to the living room directly over HTTP, so the exit starts from a group
        // the master already lists.
        send(kitchen, "multiroom:JoinGroup:IP=" + living.address + ":uuid=" + living.status.get("uuid"));
        final DeviceItem master = device(living);
        final DeviceItem slave = device(kitchen);
        // These fields mark the item as a slave of this master. After the exit they read "master"
        // and "" again.
        slave.pendSlave = "slave";
        slave.Router = master.uuid;
        run(new ExitGroupTask(master, slave));
        await(() -> {
            if (!living.slaves.containsKey(kitchen.address)) {
                RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_RM, new MRMNotifyBean(master.uuid, slave.uuid)));
            }
        });
        assertEquals("[done 0]", outcome.toString());
        assertEquals(0, kitchen.status.get("group"));
        assertEquals("master", slave.pendSlave);
        assertEquals("", slave.Router);
        assertEquals("", slave.devStatus.master_uuid);
        // Once the exit completes, the slave can be found again in UpnpDeviceManager.
        assertTrue(UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(slave.uuid) != null);
    }

    /**
     * Subscribes to the joiner's Single and reuses await, posting SLAVE_ADD once the master lists
     * the kitchen.
     */
    private void join(io.reactivex.Single<String> join, DeviceItem master, DeviceItem slave) throws InterruptedException {
        join.subscribe(uuid -> outcome.add("done " + uuid), error -> outcome.add(error.getMessage()));
        await(() -> {
            if (living.slaves.containsKey(kitchen.address)) {
                RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_ADD, new MRMNotifyBean(master.uuid, slave.uuid)));
            }
        });
    }

    @Test
    public void theJoinerKeepsTheJoinedSpeakerAsTheMasterListsIt() throws Exception {
        DeviceItem master = device(living);
        DeviceItem slave = device(kitchen);
        MrmGroupJoiner joiner = new MrmGroupJoiner("Kitchen joins", 15000);
        // JoinTask is an inner class, so it is created from the joiner instance.
        join(joiner.new JoinTask(master, slave).join(), master, slave);
        assertEquals("[done " + slave.uuid + "]", outcome.toString());
        DeviceItem listed = SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid);
        // The joiner files the speaker with pendSlave set to "slave".
        assertEquals("slave", listed.pendSlave);
        assertEquals(living.status.get("uuid"), kitchen.status.get("master_uuid"));
    }

    @Test
    public void theGroupedJoinFilesTheSpeakerUnderTheMastersStatusUuid() throws Exception {
        DeviceItem master = device(living);
        DeviceItem slave = device(kitchen);
        MrmGroupJoiner joiner = new MrmGroupJoiner("Kitchen joins", 15000);
        join(joiner.new GroupedJoinTask(master, slave).join(), master, slave);
        assertEquals("[done " + slave.uuid + "]", outcome.toString());
        DeviceItem listed = SlaveDeviceManager.getInstance().getDeviceByUuid(slave.uuid);
        // The grouped join stores group 1 and files the master's devStatus.uuid as both Router and
        // master_uuid, which is enough for isSlaveOf to accept it.
        assertEquals(1, listed.devStatus.group);
        assertEquals(master.devStatus.uuid, listed.Router);
        assertEquals(master.devStatus.uuid, listed.devStatus.master_uuid);
        assertTrue(MrmHelper.INSTANCE.isSlaveOf(listed, master));
    }

    @Test
    public void aJoinTheSpeakerDoesNotTakeFailsAtOnce() throws Exception {
        DeviceItem slave = device(kitchen);
        // The speaker is stopped before the join, so the single fails once, and its message begins
        // with the label given to the joiner.
        kitchen.stop();
        MrmGroupJoiner joiner = new MrmGroupJoiner("Kitchen joins", 15000);
        join(joiner.new JoinTask(device(living), slave).join(), device(living), slave);
        kitchen = new Speaker("Kitchen", kitchen.uuid, kitchen.address, Speaker.UPNP_PORT).start();
        assertEquals(1, outcome.size());
        assertTrue(outcome.get(0), outcome.get(0).startsWith("Kitchen joins join command failed:"));
    }
}
