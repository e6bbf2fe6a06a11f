/*
 * Tests how PageTracker picks a track configuration and fills its parameters. Configurations are
 * parsed from JSON with Gson and handed to the tracker's reload, apply, load or restore methods.
 * The chosen config, module setting and params are then checked. Attribute types decide where a
 * value comes from: types 2 and 3 take the expression literally, and type 1 reads it as a path
 * into the view data object, with rules for indexes, missing fields and inherited fields.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PageTrackerTest {
    /**
     * Plain Gson with no custom adapters fills the configuration classes straight from the JSON
     * text.
     */
    private final Gson gson = new Gson();

    @Test
    public void trackAttributesAreReadFromTheViewData() {
        PageConfig.TrackConfig track = gson.fromJson("{\"viewId\":\"row-1\",\"name\":\"row\",\"attrs\":["
                + "{\"type\":\"2\",\"name\":\"tab\",\"expression\":\"songs\"},"
                + "{\"type\":\"3\",\"name\":\"src\",\"expression\":\"hot\"},"
                + "{\"type\":\"1\",\"name\":\"second\",\"expression\":\"model.items[1]\"},"
                + "{\"type\":\"1\",\"name\":\"fallback\",\"expression\":\"model.items[9]\"},"
                + "{\"type\":\"1\",\"name\":\"all\",\"expression\":\"model.items[x]\"},"
                + "{\"type\":\"1\",\"name\":\"artist\",\"expression\":\"model.artist.name\"},"
                + "{\"type\":\"1\",\"name\":\"id\",\"expression\":\"model.id\"},"
                + "{\"type\":\"1\",\"name\":\"album\",\"expression\":\"model.album\"},"
                + "{\"type\":\"1\",\"name\":\"missing\",\"expression\":\"model.nope\"}]}", PageConfig.TrackConfig.class);
        // The second argument matches a track's viewId, the third a page id, and the last is the
        // view data that type 1 expressions read from.
        PageTracker tracker = new PageTracker(3, "row-1", "album", null, null, new Song());

        tracker.applyConfigItem(track);

        Map<String, String> params = tracker.getParams();
        assertEquals("songs", params.get("tab"));
        assertEquals("hot", params.get("src"));
        // items[1] reads the second element of the list.
        assertEquals("b", params.get("second"));
        // An index past the end reads the first element; a non-digit one the whole list.
        assertEquals("a", params.get("fallback"));
        assertEquals("[a, b]", params.get("all"));
        assertEquals("Nina", params.get("artist"));
        // Fields of superclasses are found too.
        assertEquals("12", params.get("id"));
        // A null value is kept as null; a missing field leaves the key out.
        assertTrue(params.containsKey("album"));
        assertNull(params.get("album"));
        assertFalse(params.containsKey("missing"));
        // The track is copied without its attributes.
        assertEquals("row", tracker.currentConfig.name);
        assertNotSame(track, tracker.currentConfig);
        assertNull(tracker.currentConfig.attrs);
        // A type 3 attribute is the source module, read once.
        assertEquals("hot", PageTracker.consumeSrcModule());
        assertNull(PageTracker.consumeSrcModule());
    }

    @Test
    public void clickFindsItsTrackByViewIdInAnyPage() {
        // The pages come from getPages() on the parsed config; the two pages hold three tracks in
        // all.
        TraceConfig config = gson.fromJson("{\"configs\":["
                + "{\"pageId\":\"home\",\"pageName\":\"Home\",\"tracks\":[{\"viewId\":\"banner-1\",\"name\":\"banner\"}]},"
                + "{\"pageId\":\"album\",\"pageName\":\"Album\",\"tracks\":[{\"viewId\":\"play-2\",\"name\":\"other\"},"
                + "{\"viewId\":\"play-3\",\"name\":\"play\",\"dataId\":5}]}]}", TraceConfig.class).getPages();

        // Only the view id is given, and the search across pages finds play-3 in the second page.
        PageTracker click = new PageTracker(0, "play-3", null, null, null, null);
        click.reloadConfig(config);
        assertEquals("play", click.currentConfig.name);
        assertEquals(5, click.currentConfig.dataId);

        // A view id that appears in no page leaves currentConfig null.
        PageTracker unknown = new PageTracker(0, "stop-1", null, null, null, null);
        unknown.reloadConfig(config);
        assertNull(unknown.currentConfig);
    }

    @Test
    public void blockExposureAndBlockItemsComeFromThePageExposures() {
        TraceConfig config = gson.fromJson("{\"pageExposures\":["
                + "{\"pageId\":\"b1\",\"exposure\":{\"id\":70,\"name\":\"first\"}},"
                + "{\"pageId\":\"b2\",\"exposure\":{\"id\":71,\"name\":\"shelf\",\"attrs\":[{\"type\":\"2\",\"name\":\"pos\",\"expression\":\"top\"}]},"
                + "\"tracks\":[{\"viewId\":\"cover\",\"name\":\"cover\"}]},"
                + "{\"pageId\":\"b3\"},{\"pageId\":\"b3\",\"tracks\":[{\"viewId\":\"cover\",\"name\":\"late\"}]}]}", TraceConfig.class);

        // Block b2's exposure becomes the module setting, and its type 2 attribute lands in the
        // params.
        PageTracker exposure = new PageTracker(4, null, "album", "b2", null, null);
        exposure.loadPageSetting(config);
        assertEquals("shelf", exposure.moduleSetting.name);
        assertEquals(71, exposure.moduleSetting.id);
        assertEquals("top", exposure.getParams().get("pos"));

        // With view id cover and block b2, the track comes from that block's own tracks.
        PageTracker item = new PageTracker(3, "cover", "album", "b2", null, null);
        item.applyConfig(config);
        assertEquals("cover", item.currentConfig.name);

        // The first block b3 has no tracks, which ends the search.
        PageTracker blocked = new PageTracker(3, "cover", "album", "b3", null, null);
        blocked.applyConfig(config);
        assertNull(blocked.currentConfig);
    }

    @Test
    public void scrolledItemIsFoundThroughThePageCache() {
        // The result is discarded: the test relies on getPages having filled the page cache that
        // restoreConfig(null) reads.
        gson.fromJson("{\"configs\":[{\"pageId\":\"p9\",\"pageName\":\"Charts\",\"scrolls\":["
                + "{\"viewId\":\"cell\",\"name\":\"chart\",\"scrollPaths\":[4]}]}],"
                + "\"pageNames\":{\"4\":\"list\"}}", TraceConfig.class).getPages();

        // The fifth argument, list, is the page name stored under key 4, the number held in the
        // scroll's scrollPaths; with it the scroll config of p9 is found.
        PageTracker scrolled = new PageTracker(2, "cell", "p9", null, "list", null);
        scrolled.restoreConfig(null);
        assertEquals("chart", scrolled.currentConfig.name);

        // Without that page name the scroll entry is not matched.
        PageTracker noKey = new PageTracker(2, "cell", "p9", null, null, null);
        noKey.restoreConfig(null);
        assertNull(noKey.currentConfig);
    }

    /**
     * Superclass of Song, so model.id is read through an inherited field.
     */
    static class Item {
        int id = 12;
    }

    static class Artist {
        String name = "Nina";
    }

    /**
     * View data for the attribute test: items has two elements, artist is a nested object and
     * album stays null.
     */
    static class Song extends Item {
        List<String> items = Arrays.asList("a", "b");
        Artist artist = new Artist();
        String album;
    }
}
