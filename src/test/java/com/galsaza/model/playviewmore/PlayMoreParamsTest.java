/*
 * Checks that PlayMoreParams gives back its queue-context values with XML entities (&amp;, &lt;,
 * &gt;, &apos;) turned into plain characters, and that this still holds after a Gson round trip.
 * It also checks the defaults of a new instance and what a null URL plus reset leave behind.
 */
package com.galsaza.model.playviewmore;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayMoreParamsTest {

    @Test
    public void queueContextValuesComeBackAsStored() {
        PlayMoreParams params = new PlayMoreParams();
        params.setSearchUrl("http://127.0.0.1/search?q=a&amp;page=2");
        params.setImageUrl("Rock &lt;Live&gt;");
        params.setShareUrl("tom&apos;s");
        params.setExtra("3");
        // The search URL is read back through getName, with its XML entities turned back.
        assertEquals("http://127.0.0.1/search?q=a&page=2", params.getName());
        assertEquals("Rock <Live>", params.getImageUrl());
        assertEquals("tom's", params.getShareUrl());
        assertEquals("3", params.getExtra());

        // The store keeps them as JSON.
        PlayMoreParams back = new Gson().fromJson(new Gson().toJson(params), PlayMoreParams.class);
        assertEquals("http://127.0.0.1/search?q=a&page=2", back.getName());
    }

    @Test
    public void defaultsAndEmptyValues() {
        PlayMoreParams params = new PlayMoreParams();
        // A new instance starts visible at "1", with favorite, flag and level at "0", all as
        // strings.
        assertEquals("1", params.getVisible());
        assertEquals("0", params.getFavorite());
        assertEquals("0", params.getFlag());
        assertEquals("0", params.getLevel());
        params.setSearchUrl(null);
        // After a null search URL and reset, name and image read back as empty strings instead of
        // null, while visible keeps its default.
        params.reset("en");
        assertEquals("", params.getName());
        assertEquals("", params.getImageUrl());
        assertEquals("1", params.getVisible());
    }
}
