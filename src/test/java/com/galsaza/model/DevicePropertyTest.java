/*
 * Checks how DeviceProperty.withJsonConvert turns the JSON status a speaker reports into typed
 * fields. Quoted numbers become ints, 0x-prefixed strings become their hex values, a decimal
 * string becomes a float, and flag strings drive boolean helpers. Missing, empty or non-numeric
 * values give null for text and boxed numbers and 0 for ints, and text that is not JSON gives an
 * empty status. The class also covers the static project-name matchers and how DeviceItem reads a
 * slave-list entry and its update flag from devStatus.
 */
package com.galsaza.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DevicePropertyTest {
    @Test
    public void readsTheStatusADeviceReports() {
        // Every value arrives as a JSON string except streams, which is a JSON number; both forms
        // are read into numeric fields.
        DeviceProperty p = DeviceProperty.withJsonConvert("{\"uuid\":\"FF31000912345678\",\"DeviceName\":\"Kitchen\","
                + "\"project\":\"SP5575_Bar\",\"hardware\":\"A98\",\"group\":\"1\",\"capability\":\"0x20000\","
                + "\"plm_support\":\"0x1f\",\"streams\":255,\"max_volume\":\"80\",\"tz\":\"5.5\",\"uart_pass_port\":\"8899\","
                + "\"VersionUpdate\":\"1\",\"NewVer\":\"4.2.8\",\"build\":\"backup\",\"gc4a_ver\":\"1.56\","
                + "\"security\":\"https\",\"security_version\":\"3.0\",\"alexa_ver\":\"2.0\",\"version_control\":\"1\"}");
        assertEquals("Kitchen", p.DeviceName);
        assertEquals(1, p.group);
        // capability and plm_support are read as hex: 0x20000 is 131072 and 0x1f is 31.
        assertEquals(0x20000, p.capability);
        assertEquals(0x1f, p.plm_support);
        assertEquals(255, p.streams);
        assertEquals(80, p.max_volume);
        assertEquals(5.5f, p.tz, 0);
        // uart_pass_port is a boxed Integer, which is why it stays null when the key is missing in
        // the next test.
        assertEquals(Integer.valueOf(8899), p.uart_pass_port);
        assertTrue(p.hasNewVersion());
        assertTrue(p.isBuildBackup());
        assertTrue(p.isA98());
        assertTrue(p.bHasgc4aVer);
        assertTrue(p.isSecurity3);
        assertTrue(p.isSupportAmazonAlexa());
        assertTrue(p.hasVersionControl());
        assertTrue(DeviceProperty.ModelMatcher.isSp5575(p.project));
        assertFalse(DeviceProperty.ModelMatcher.isSb3728(p.project));
    }

    @Test
    public void missingKeysLeaveTextNullAndNumbersZero() {
        // group is empty and netstat is not a number; both end up as 0 instead of throwing.
        DeviceProperty p = DeviceProperty.withJsonConvert("{\"ssid\":\"Speaker_1\",\"group\":\"\",\"netstat\":\"x\"}");
        assertEquals("Speaker_1", p.ssid);
        assertNull(p.firmware);
        assertNull(p.uart_pass_port);
        assertEquals(0, p.group);
        assertEquals(0, p.netstat);
        assertFalse(p.hasNewVersion());
        assertFalse(p.bHasgc4aVer);
        assertFalse(p.isSupportAmazonAlexa());
        // A reply that is not JSON gives an empty status rather than an error.
        assertNull(DeviceProperty.withJsonConvert("not json").uuid);
    }

    @Test
    public void projectMatchersIgnoreCaseAndNull() {
        // The matchers ignore case, accept extra text after the name, and accept either underscore
        // or hyphen between words, as the muzo samples show.
        assertTrue(DeviceProperty.ProductMatcher.isKameleon("KAMELEON_01"));
        assertTrue(DeviceProperty.ProjectType.isMirror("Smart_Mirror"));
        assertTrue(DeviceProperty.isMuzoMiniProject("MUZO_Mini"));
        assertTrue(DeviceProperty.isMuzoMiniProject("muzo-mini-2"));
        // A null project gives false rather than an exception.
        assertFalse(DeviceProperty.ProjectMatcher.matches(null));
    }

    @Test
    public void slaveListEntryBecomesASlave() throws Exception {
        // A slave-list entry uses the lower-case keys name and ip, which land in Name and IP; the
        // item is marked as a slave and gets no status of its own.
        DeviceItem slave = DeviceItem.withJsonConvert(new JSONObject("{\"name\":\"Bedroom\",\"uuid\":\"uuid:2\",\"ip\":\"10.10.10.2\"}"));
        assertEquals("Bedroom", slave.Name);
        assertEquals("uuid:2", slave.uuid);
        assertEquals("10.10.10.2", slave.IP);
        assertEquals("slave", slave.pendSlave);
        assertNull(slave.devStatus);
    }

    @Test
    public void updateFlagFollowsTheDeviceStatus() {
        DeviceItem device = new DeviceItem();
        // The flag is read from devStatus on each call: 0 while there is none, then whatever
        // VersionUpdate the newly assigned status holds.
        assertEquals(0, device.devInfoExt.getVerUpdateFlag());
        device.devStatus = DeviceProperty.withJsonConvert("{\"VersionUpdate\":\"1\"}");
        assertEquals(1, device.devInfoExt.getVerUpdateFlag());
        device.devStatus = DeviceProperty.withJsonConvert("{\"VersionUpdate\":\"0\"}");
        assertEquals(0, device.devInfoExt.getVerUpdateFlag());
    }
}
