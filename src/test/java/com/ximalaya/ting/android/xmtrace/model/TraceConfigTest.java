/*
 * Checks that a page config parsed with Gson and then indexed by getPages fills the static
 * pageCaches map, keyed by pageId, with each page's scroll tracks grouped under the names that
 * pageNames gives their path ids.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TraceConfigTest {

    @Test
    public void getPagesIndexesScrollsByPathName() {
        String json = "{\"configs\":[{\"pageId\":\"p1\",\"pageName\":\"home\",\"scrolls\":["
                + "{\"trackId\":7,\"scrollPaths\":[3,4,3]}]},{\"pageId\":\"p2\",\"pageName\":\"none\"}],"
                + "\"pageNames\":{\"3\":\"list\",\"4\":\"grid\"}}";
        // getPages is called on the parsed object and returns a TraceConfig, but the index is read
        // from the static pageCaches map and not from that return value.
        TraceConfig config = new Gson().fromJson(json, TraceConfig.class).getPages();
        TraceConfig.TrackIndex index = TraceConfig.pageCaches.get("p1");
        assertEquals("home", index.pageName);
        // Path ids 3, 4, 3 give two distinct view ids; 3 maps to list twice and 4 maps to grid
        // once, carrying trackId 7 as dataId; p2 has no scrolls and is expected to stay out of the
        // cache.
        assertEquals(2, index.viewIds.size());
        assertEquals(2, index.trackMap.get("list").size());
        assertEquals(7, index.trackMap.get("grid").get(0).dataId);
        assertFalse(TraceConfig.pageCaches.containsKey("p2"));
        assertEquals(2, config.pages.size());
    }
}
