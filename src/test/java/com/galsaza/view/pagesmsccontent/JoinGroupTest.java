/*
 * Opens FragMenuContentRT inside ContainerActivity against two Speakers on their own loopback
 * addresses, then calls joinGroup to move one master into the other's group. Each test waits,
 * idling the main looper between 10 ms sleeps, until the page's isSwitchingGroup falls, then
 * checks the result on both sides: the slave manager's list and the joining Speaker's master_uuid.
 * The cases are a plain join, a master whose channel reads 0 and must have its status read again,
 * and a master that does not answer. tearDown stops both Speakers and removes the joining device
 * from the slave and UPnP managers, singletons that outlive each test.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Looper;

import com.galsaza.AudioCastPro.R;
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

import java.util.concurrent.Callable;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A master speaker moved into another master's group from the speakers page: the other master's
 * network is read (NetworkInfoCallback), its status read again when it reports channel 0
 * (DeviceStatusCallback), then the speaker joins and the join is awaited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class JoinGroupTest {
    private Speaker living;
    private Speaker kitchen;
    private DeviceItem master;
    private DeviceItem joining;
    private FragMenuContentRT page;

    @Before
    public void setUp() throws Exception {
        // Each Speaker has its own loopback address, so both can serve on the same UPnP port.
        living = new Speaker("Living Room", "f0e1d2c3-0000-1000-8000-00226c000101", "127.0.0.101", Speaker.UPNP_PORT).start();
        kitchen = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000102", "127.0.0.102", Speaker.UPNP_PORT).start();
        master = device(living);
        joining = device(kitchen);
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
        SlaveDeviceManager.getInstance().removeDeviceByUuid(joining.uuid);
        UpnpDeviceManager.getInstance().removeDeviceByUuid(joining.uuid);
    }

    /**
     * Each device starts as a master, with its status parsed from the Speaker's status JSON.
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

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 10 ms, about 10 s; on timeout it returns quietly, so the assertions
        // after it report the failure.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aMasterMovedIntoAnotherGroupIsListedAsItsSlave() throws Exception {
        page.joinGroup(joining, master);
        await(() -> !page.isSwitchingGroup);

        DeviceItem listed = SlaveDeviceManager.getInstance().getDeviceByUuid(joining.uuid);
        assertEquals("Kitchen", listed.Name);
        // The joining Speaker now records the other master's uuid as its own master.
        assertEquals(living.status.get("uuid"), kitchen.status.get("master_uuid"));
    }

    @Test
    public void aMasterOnChannelZeroIsReadAgainBeforeTheJoin() throws Exception {
        // A channel of "0" makes the page read the master's status again before the join; the
        // Speaker reports "6", which replaces it.
        master.devStatus.WifiChannel = "0";
        page.joinGroup(joining, master);
        await(() -> !page.isSwitchingGroup);

        // The status read again replaced the one the page held.
        assertEquals("6", master.devStatus.WifiChannel);
        assertEquals(living.status.get("uuid"), kitchen.status.get("master_uuid"));
    }

    @Test
    public void aMasterThatDoesNotAnswerEndsTheSwitchWithoutAJoin() throws Exception {
        // With the master stopped, its network info cannot be read, so the switch must end with no
        // slave listed and the joining Speaker's master_uuid left empty.
        living.stop();
        page.joinGroup(joining, master);
        await(() -> !page.isSwitchingGroup);

        assertFalse(page.isSwitchingGroup);
        assertFalse(page.isFetchingDeviceList);
        assertNull(SlaveDeviceManager.getInstance().getDeviceByUuid(joining.uuid));
        assertEquals("", kitchen.status.get("master_uuid"));
    }
}
