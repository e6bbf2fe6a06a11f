package com.views.view.util;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

public class BlurUtilTest {

    @Test
    public void eachPixelIsTheMeanOfItsSquareCutAtTheEdges() {
        int white = 0xFFFFFFFF;
        int black = 0xFF000000;
        // One row of three: the middle pixel sees all three, the ends see two.
        int[] out = BlurUtil.boxBlur(new int[]{white, black, black}, 3, 1, 1);
        assertArrayEquals(new int[]{0xFF7F7F7F, 0xFF555555, black}, out);
    }

    @Test
    public void noPictureGivesNoBlur() {
        assertNull(BlurUtil.blur(null, null));
    }
}
