/*
 * Tests of the SlaveDeviceManager singleton, which keeps slave devices keyed by uuid and finds
 * them by uuid, IP, router or master uuid. Because the singleton and RightFragObservable outlive
 * each test, setUp empties the manager and adds an observer that counts notifications, and
 * tearDown removes the observer and turns the uuid normalization flag back off. Each store or
 * removal of a device is expected to notify once.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SlaveDeviceManagerTest {
    /**
     * JUnit makes a new test instance for each test, so this count starts at zero every time.
     */
    private int notices;
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            notices++;
        }
    };
    /**
     * The same instance serves every test, which is why setUp clears it.
     */
    private final SlaveDeviceManager manager = SlaveDeviceManager.getInstance();

    @Before
    public void setUp() {
        manager.clear();
        RightFragObservable.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        RightFragObservable.getInstance().deleteObserver(observer);
        // The second test switches this flag on; resetting it here keeps it from affecting later
        // tests.
        config.FeatureFlags.uuidNormalization = false;
    }

    /**
     * Builds a slave item that can be matched by IP, by router value or by master uuid.
     */
    private static DeviceItem slave(String ip, String router, String masterUuid) {
        DeviceItem item = new DeviceItem();
        item.IP = ip;
        item.ssidName = "Kitchen";
        item.pendSlave = "slave";
        item.Router = router;
        item.devStatus = new DeviceProperty();
        item.devStatus.master_uuid = masterUuid;
        return item;
    }

    @Test
    public void slavesAreFoundByUuidIpAndMasterAndRemovedWithNotice() {
        // Kitchen matches AAAA-1 by router and bath by master uuid in lower case; the third device
        // matches neither.
        DeviceItem kitchen = slave("192.168.1.20", "uuid:AAAA-1", "");
        DeviceItem bath = slave("192.168.1.21", "", "aaaa-1");
        DeviceItem other = slave("192.168.1.22", "uuid:BBBB-2", "bbbb-2");
        manager.addDeviceByUuid("uuid:CCCC-3", kitchen);
        manager.addDeviceByUuid("uuid:DDDD-4", bath);
        manager.addDeviceByUuid("uuid:EEEE-5", other);
        assertEquals(3, notices);

        // Stored as "uuid:CCCC-3", yet found with "cccc-3": the prefix and letter case do not
        // matter for this lookup.
        assertSame(kitchen, manager.getDeviceByUuid("cccc-3"));
        assertSame(bath, manager.getDeviceByIp("192.168.1.21"));
        assertNull(manager.getDeviceByIp("192.168.1.99"));
        // Both search forms, with prefix and lower case or without prefix and upper case, find
        // kitchen and bath, so both return 2.
        assertEquals(2, manager.findDevicesByRouterOrMaster("uuid:aaaa-1").size());
        assertEquals(2, manager.getDevicesByRouterOrMaster("AAAA-1").size());

        // Removal also works without the prefix, sends one more notice and leaves bath first in
        // the list.
        manager.removeDeviceByUuid("CCCC-3");
        assertEquals(4, notices);
        assertEquals(2, manager.size());
        assertSame(bath, manager.getAllDevices().get(0));
    }

    @Test
    public void repeatedUuidReplacesAndEmptyUuidIsNotStored() {
        config.FeatureFlags.uuidNormalization = true;
        manager.addDeviceByUuid("uuid:CCCC-3", slave("192.168.1.20", "", ""));
        DeviceItem moved = slave("192.168.1.30", "", "");
        // The same uuid written differently replaces the earlier entry instead of adding a second
        // one.
        manager.addDeviceByUuid("cccc-3", moved);
        assertEquals(1, manager.size());
        assertSame(moved, manager.getDeviceByIp("192.168.1.30"));

        // A uuid with nothing after the prefix is neither stored nor notified; the two notices
        // come from the two earlier adds, including the replacement.
        manager.addDeviceByUuid("uuid:", slave("192.168.1.40", "", ""));
        assertEquals(1, manager.size());
        assertEquals(2, notices);
    }
}
