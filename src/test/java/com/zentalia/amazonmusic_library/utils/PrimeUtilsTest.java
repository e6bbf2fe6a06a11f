/*
 * Checks that getPlayableParam turns null or empty input into an empty string and otherwise
 * returns the value as one path segment with a single leading slash, adding the slash only when it
 * is missing.
 */
package com.zentalia.amazonmusic_library.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PrimeUtilsTest {

    @Test
    public void playableParamIsAPathSegment() {
        assertEquals("", PrimeUtils.getPlayableParam(null));
        assertEquals("", PrimeUtils.getPlayableParam(""));
        assertEquals("/playable", PrimeUtils.getPlayableParam("playable"));
        assertEquals("/playable", PrimeUtils.getPlayableParam("/playable"));
    }
}
