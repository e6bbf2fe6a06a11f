/*
 * Checks GsonHelper's JSON round trip and its placeholder replacement. The round trip writes
 * fields by name and reads them back, and returns null on malformed input. Replacement is driven
 * by a key-to-value map and by the static FeatureFlags.enableJsonPlaceholderReplace switch.
 * Malformed input to replacement throws instead of returning null.
 */
package com.galsaza.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import config.FeatureFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GsonHelperTest {
    /**
     * The package-private fields are written under their own names, in declaration order.
     */
    static class Params {
        String name;
        int volume;
    }

    @After
    public void tearDown() {
        // The flag is static and shared by all tests, so it is set back to on after
        // flagOffEmptiesMatchingKeys turns it off.
        FeatureFlags.enableJsonPlaceholderReplace = true;
    }

    @Test
    public void writesAndReadsBackWithFieldNames() {
        Params params = new Params();
        params.name = "Den";
        params.volume = 30;
        String json = GsonHelper.Companion.getInstance().toJson2(params);
        assertEquals("{\"name\":\"Den\",\"volume\":30}", json);

        // Whitespace around the JSON is accepted on reading.
        Params back = GsonHelper.Companion.getInstance().fromJson("  " + json + "\n", Params.class);
        assertEquals("Den", back.name);
        assertEquals(30, back.volume);
        // A parse failure in fromJson gives null rather than an exception.
        assertNull(GsonHelper.Companion.getInstance().fromJson("{name:", Params.class));
    }

    @Test
    public void replacesPlaceholdersInNestedObjectsAndArrays() {
        Map<String, String> map = new HashMap<>();
        map.put("title", "Den");
        map.put("id", "abc");
        map.put("other", "x");
        // "title" and the nested "id" have their {{...}} part swapped for the map value. "other"
        // has no placeholder and takes the map value "x" whole. "keep" has no map entry and stays
        // 5.
        String json = "{\"title\":\"Hi {{friendlyName}}\",\"list\":[{\"id\":\"dev-{{deviceUid}}\"}],"
                + "\"other\":\"plain\",\"keep\":5}";
        JsonObject out = new JsonParser().parse(
                GsonHelper.Companion.getInstance().replaceJsonPlaceholders(json, map)).getAsJsonObject();
        assertEquals("Hi Den", out.get("title").getAsString());
        assertEquals("dev-abc", out.getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("x", out.get("other").getAsString());
        assertEquals(5, out.get("keep").getAsInt());

        // With an empty map the output equals the input string exactly.
        assertEquals(json, GsonHelper.Companion.getInstance().replaceJsonPlaceholders(json,
                Collections.<String, String>emptyMap()));
    }

    @Test
    public void flagOffEmptiesMatchingKeys() {
        FeatureFlags.enableJsonPlaceholderReplace = false;
        // With the flag off, a key found in the map gets an empty string and other keys are left
        // alone.
        String out = GsonHelper.Companion.getInstance().replaceJsonPlaceholders(
                "{\"title\":\"Hi {{friendlyName}}\",\"n\":1}", Collections.singletonMap("title", "Den"));
        assertEquals("{\"title\":\"\",\"n\":1}", out);
    }

    @Test(expected = JsonSyntaxException.class)
    public void malformedJsonThrows() {
        GsonHelper.Companion.getInstance().replaceJsonPlaceholders("{\"a\":", Collections.singletonMap("a", "b"));
    }
}
