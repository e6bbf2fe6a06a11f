/*
 * Checks the request URLs that CommandBuilder derives from a DeviceItem: the scheme comes from the
 * security field, an optional port from the firmware flag, and the command text follows the
 * httpapi path. A last test checks the JSON text that build produces for data-setter commands and
 * how that text is placed into a URL.
 */
package com.galsaza.action.command;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommandBuilderTest {

    /**
     * Sets only the fields the URL builders are tested on: the address, the security string and
     * the flag that the tests expect to add port 4443.
     */
    private static DeviceItem device(String ip, String security, boolean port4443) {
        DeviceItem item = new DeviceItem();
        item.IP = ip;
        item.devStatus = new DeviceProperty();
        item.devStatus.security = security;
        item.devStatus.bHasgc4aVer = port4443;
        return item;
    }

    @Test
    public void theSchemeAndPortFollowTheDevicesSecurity() {
        assertEquals("http://10.0.0.2/httpapi.asp?command=getStatusEx",
                CommandBuilder.statusUrl(device("10.0.0.2", "http", false)));
        assertEquals("https://10.0.0.2/httpapi.asp?command=wlanGetApListEx",
                CommandBuilder.wifiListUrl(device("10.0.0.2", "https", false)));
        // Anything but "http" counts as https; newer firmware listens on 4443.
        assertEquals("https://10.0.0.2:4443/httpapi.asp?command=setShutdown:-1",
                CommandBuilder.shutdownUrl(device("10.0.0.2", null, true), -1));
    }

    @Test
    public void aSlaveCommandGoesToTheMasterAndNamesTheSlave() {
        // The host is the master address passed in, while the device's own address goes inside the
        // command after SlaveChannel, followed by the index.
        assertEquals("https://10.0.0.1/httpapi.asp?command=multiroom:SlaveChannel:10.0.0.3:1",
                CommandBuilder.slaveIndexedUrl(device("10.0.0.3", "https", false), "10.0.0.1", 1));
        // Here the host is the device itself, and the slave's address is a command argument.
        assertEquals("https://10.0.0.2/httpapi.asp?command=getStatus:ip:10.0.0.3",
                CommandBuilder.slaveStatusUrl(device("10.0.0.2", "https", false), "10.0.0.3"));
    }

    @Test
    public void aDataSetterIsAJsonObjectOfKeyAndValue() throws Exception {
        // Parsed back with JSONObject, so the key that contains a space is checked as data rather
        // than as text.
        JSONObject data = new JSONObject(CommandBuilder.build("voice control", "1"));
        assertEquals("1", data.getString("voice control"));
        // The JSON goes into the command as it is, quotes and braces unescaped.
        assertEquals("http://10.0.0.2/httpapi.asp?command=YAMAHA_DATA_SET:{\"voice control\":\"1\"}",
                CommandBuilder.updateCheckCommandUrl(device("10.0.0.2", "http", false), CommandBuilder.build("voice control", "1")));
    }
}
