/*
 * Checks two sets of MrmHelper rules on DeviceItem fields. The first decides MRM support from
 * devStatus.wmrm_version, or from devStatus.hardware once FeatureFlags.a98Support is on. The
 * second matches slaves to a master through devStatus.master_uuid or Router, searching the devices
 * held by the SlaveDeviceManager singleton. The flag and the manager are both static state, so
 * tearDown resets them after every test.
 */
package com.zentalia.mrm;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.SlaveDeviceManager;

import config.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MrmHelperTest {

    /**
     * Builds a DeviceItem whose statusUuid becomes devStatus.uuid, the value a slave's master_uuid
     * is matched against. The router argument is matched against the master's own uuid. ssidName
     * simply copies uuid.
     */
    private static DeviceItem device(String uuid, String statusUuid, String masterUuid, String router) {
        DeviceItem item = new DeviceItem();
        item.devStatus = new DeviceProperty();
        item.uuid = uuid;
        item.devStatus.uuid = statusUuid;
        item.devStatus.master_uuid = masterUuid;
        item.Router = router;
        item.ssidName = uuid;
        return item;
    }

    @After
    public void tearDown() {
        FeatureFlags.a98Support = false;
        SlaveDeviceManager.getInstance().clear();
    }

    @Test
    public void mrmSupportComesFromWmrmVersionOrTheA98Flag() {
        DeviceItem item = device("m", "m", null, null);
        // A null version and an empty version both mean no MRM support.
        assertFalse(MrmHelper.isMrmDevice(item));
        item.devStatus.wmrm_version = "";
        assertFalse(MrmHelper.isMrmDevice(item));
        item.devStatus.wmrm_version = "4.2";
        assertTrue(MrmHelper.isMrmDevice(item));

        FeatureFlags.a98Support = true;
        // With the flag on, version "4.2" alone no longer counts; the check moves to hardware
        // "A98".
        assertFalse(MrmHelper.isMrmDevice(item));
        item.devStatus.hardware = "A98";
        assertTrue(MrmHelper.isMrmDevice(item));
    }

    @Test
    public void findsTheMasterSlavesByMasterUuidOrRouter() {
        DeviceItem master = device("group-1", "status-1", null, null);
        SlaveDeviceManager manager = SlaveDeviceManager.getInstance();
        manager.addDeviceByUuid("a", device("a", "a", "status-1", ""));
        manager.addDeviceByUuid("b", device("b", "b", "", "group-1"));
        manager.addDeviceByUuid("c", device("c", "c", "other", "other-group"));
        manager.addDeviceByUuid("d", device("d", "d", null, null));

        // Slave "a" matches on master_uuid "status-1" and "b" on Router "group-1". "c" names
        // another master and "d" names none, so only a and b come back, in that order.
        List<DeviceItem> slaves = MrmHelper.INSTANCE.findSlaves(master);
        assertEquals(2, slaves.size());
        assertEquals("a", slaves.get(0).uuid);
        assertEquals("b", slaves.get(1).uuid);

        // With the master's uuid null, not even "a" is found, although "a" matched through
        // devStatus.uuid. A master without a uuid yields an empty list.
        master.uuid = null;
        assertTrue(MrmHelper.INSTANCE.findSlaves(master).isEmpty());
    }

    @Test
    public void slaveWithoutMasterUuidIsNeverASlave() {
        DeviceItem master = device("group-1", "status-1", null, null);
        assertTrue(MrmHelper.INSTANCE.isSlaveOf(device("a", "a", "status-1", null), master));
        assertTrue(MrmHelper.INSTANCE.isSlaveOf(device("b", "b", "", "group-1"), master));
        // A null master_uuid rejects the device even when its Router matches. An empty master_uuid
        // with a matching Router is accepted, as "b" shows.
        assertFalse(MrmHelper.INSTANCE.isSlaveOf(device("c", "c", null, "group-1"), master));
        assertFalse(MrmHelper.INSTANCE.isSlaveOf(device("d", "d", "other", "other"), master));
    }
}
