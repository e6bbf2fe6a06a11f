/*
 * Exercises the JSON helper's read and write paths. It reads a device's stream-service capability
 * into DeviceStreamServices and queries it. It expects null from both the class-based fromJson and
 * the TypeToken-based parse on empty, null or truncated text. It also writes a map, a list and a
 * device back to JSON.
 */
package com.sdk.base.util;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStreamServices;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonParser2Test {
    @Test
    public void readsTheStreamCapabilityOfADevice() {
        // The service names differ in case from the queries below, so version lookup and the
        // new-version check are expected to ignore case.
        String json = "{\"version\":\"1.0\",\"services\":[{\"name\":\"Tidal\",\"version\":\"2.1\"},"
                + "{\"name\":\"prime\",\"version\":\"1.0\"},{\"name\":\"ZentaliaSpotify\",\"version\":\"2\"}]}";
        DeviceStreamServices services = JsonParser2.fromJson(json, DeviceStreamServices.class);
        assertEquals("1.0", services.getVersion());
        assertEquals("2.1", services.getStreamServiceVersion("TIDAL"));
        assertNull(services.getStreamServiceVersion("Qobuz"));
        // Version 2.1 counts as new and 1.0 does not; a service absent from the list is not new
        // either.
        assertTrue(services.isNewVersion("tidal"));
        assertFalse(services.isNewVersion("prime"));
        assertFalse(services.isNewVersion("Qobuz"));
        // The list names that service, so the support flag is expected to be true.
        assertTrue(services.isSupportZentaliaSpotify());
    }

    @Test
    public void emptyOrMalformedTextGivesNull() {
        assertNull(JsonParser2.fromJson("", DeviceStreamServices.class));
        assertNull(JsonParser2.fromJson(null, DeviceStreamServices.class));
        assertNull(JsonParser2.fromJson("{\"version\":", DeviceStreamServices.class));
        // The anonymous TypeToken subclass keeps the generic List<Boolean> type that a plain class
        // literal would lose.
        assertNull(JsonParser2.parse("[true,", new TypeToken<List<Boolean>>() {}));
    }

    @Test
    public void writesAndReadsBack() {
        List<Boolean> liked = JsonParser2.parse("[true,false]", new TypeToken<List<Boolean>>() {});
        assertEquals(Arrays.asList(true, false), liked);
        // A LinkedHashMap keeps insertion order, so the written keys come out as code then count,
        // and the number stays unquoted.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", "0");
        map.put("count", 2);
        assertEquals("{\"code\":\"0\",\"count\":2}", JsonParser2.toJsonString(map));
        assertEquals("[true,false]", JsonParser2.toJson(liked));
        // A device is logged whole; its play state does not point back at it.
        DeviceItem device = new DeviceItem();
        // Only the uuid is set, and the check looks for its key and value alone, so the other
        // fields may appear in any form.
        device.uuid = "uuid:1";
        assertTrue(JsonParser2.toJson(device).contains("\"uuid\":\"uuid:1\""));
    }
}
