/*
 * Checks the JSON that the BLE and direct setup reporters write through the statistics library.
 * Each test reads back the newest info-level line, strips its event prefix and parses the rest.
 * setUp fixes the shared inputs: the application context, a Wi-Fi SSID of "Home-5G" that appears
 * as "router", and an empty setup source. Tests then change the source or the device fields and
 * assert on the parsed payload.
 */
package com.galsaza.statistics;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.common.AppContext;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.SetupSourceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupStatisticsTest {
    private final List<String> records = new ArrayList<>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Reporters that read AppContext.context see the Robolectric application.
        AppContext.context = context;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home-5G");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The shadow WifiManager returns this connection info, so the reported router name is
        // "Home-5G".
        shadowOf(wifiManager).setConnectionInfo(info);
        // Reset before every test, because the source manager is a shared instance; an empty
        // source means the payload has no "from" key.
        SetupSourceManager.instance.setSetupFrom("");
        StatisticManager.getInstance().init(context, "app", "1.0", new LPPrintLogListener() {
            public void v(String tag, String logInfo) { }
            public void d(String tag, String logInfo) { }
            public void i(String tag, String logInfo) { records.add(logInfo); }
            public void w(String tag, String logInfo) { }
            public void e(String tag, String logInfo) { }
        });
    }

    /**
     * Takes the last recorded line, asserts that it begins with the prefix, and parses the
     * remainder as a JSON object. For example, "INFO BLESetup {...}" with prefix "INFO BLESetup "
     * yields the object. Throws an index error if nothing was recorded.
     */
    private JsonObject lastPayload(String prefix) {
        String record = records.get(records.size() - 1);
        assertTrue(record, record.startsWith(prefix));
        return new JsonParser().parse(record.substring(prefix.length())).getAsJsonObject();
    }

    @Test
    public void bleSetupReportsDeviceRouterAndSource() {
        DeviceItem item = new DeviceItem();
        item.devStatus = new DeviceProperty();
        item.ssidName = "Kitchen";
        item.uuid = "uuid:1234";
        item.IP = "10.0.0.7";
        item.devStatus.release = "20240101";
        item.devStatus.project = "UP2STREAM";
        // The source is kept as a string, but "3" shows up in the payload as the number 3.
        SetupSourceManager.instance.setSetupFrom("3");
        BleSetupStatistics.INSTANCE.reportBleSetup(item, 1, 42, 2);

        JsonObject payload = lastPayload("INFO BLESetup ");
        assertEquals(3, payload.get("from").getAsInt());
        assertEquals("Home-5G", payload.get("router").getAsString());
        assertEquals(42, payload.get("duration").getAsInt());
        assertEquals(2, payload.get("type").getAsInt());
        JsonObject device = payload.getAsJsonObject("device");
        assertEquals("Kitchen", device.get("ssid").getAsString());
        assertEquals("10.0.0.7", device.get("ip").getAsString());
        assertEquals("UP2STREAM", device.get("project").getAsString());
    }

    @Test
    public void missingDeviceAndSourceLeaveEmptyValues() {
        // A null device still gives a "device" object whose five fields are empty strings.
        BleSetupStatistics.INSTANCE.reportBleSetup(null, 0, 5, 1);

        JsonObject payload = lastPayload("INFO BLESetup ");
        assertFalse(payload.has("from"));
        JsonObject device = payload.getAsJsonObject("device");
        for (String key : new String[]{"ssid", "uuid", "ip", "release", "project"}) {
            assertEquals("", device.get(key).getAsString());
        }
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericSourceThrows() {
        // A source that is not a number makes reportBleSetup throw NumberFormatException out to
        // the caller.
        SetupSourceManager.instance.setSetupFrom("ble");
        BleSetupStatistics.INSTANCE.reportBleSetup(null, 0, 5, 1);
    }

    @Test
    public void directSetupReportsSourceOfItsStartAndLeavesTypeZeroOut() {
        // The start event carries the source as the string "7", while the later DirectSetup
        // payload carries it as the number 7.
        DirectSetupStatistics.INSTANCE.startDirectSetup("7");
        JsonObject start = lastPayload("INFO startConnectDirect ");
        assertEquals("7", start.get("from").getAsString());

        // A second argument of 0 leaves "type" out of the payload; 3 in the next call puts it in.
        DirectSetupStatistics.INSTANCE.reportDirectSetup(1, 0, null);
        JsonObject payload = lastPayload("INFO DirectSetup ");
        assertEquals(7, payload.get("from").getAsInt());
        assertEquals(1, payload.get("result").getAsInt());
        assertEquals(0, payload.get("duration").getAsInt());
        assertFalse(payload.has("type"));

        DirectSetupStatistics.INSTANCE.reportDirectSetup(0, 3, null);
        assertEquals(3, lastPayload("INFO DirectSetup ").get("type").getAsInt());
    }
}
