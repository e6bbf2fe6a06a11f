/*
 * Checks the tap steps of CircleSeekbar, whose maximum is 10. The listener records each onIncrease
 * as +n and each onDecrease as -n in steps. onTap(false) asks for an increase and onTap(true) for
 * a decrease, each with the current progress; it returns true and leaves the dial's progress
 * unchanged. At either end, or with touch turned off, onTap returns false and calls nothing.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CircleSeekbarTest {
    private CircleSeekbar seekbar;
    private final List<String> steps = new ArrayList<>();

    @Before
    public void setUp() {
        seekbar = new CircleSeekbar(RuntimeEnvironment.getApplication());
        seekbar.setMaxProgress(10);
        seekbar.setOnTouchListener(new CircleSeekbar.OnProgressTouchListener() {
            @Override
            public void onIncrease(int progress) {
                steps.add("+" + progress);
            }

            @Override
            public void onDecrease(int progress) {
                steps.add("-" + progress);
            }
        });
    }

    @Test
    public void tapsAskTheListenerAndLeaveTheDial() {
        seekbar.setProgress(4);
        assertTrue(seekbar.onTap(false));
        assertTrue(seekbar.onTap(true));
        // Both calls pass the unchanged progress 4, first to onIncrease and then to onDecrease.
        assertEquals("[+4, -4]", steps.toString());
        assertEquals(4, seekbar.getProgress());
    }

    @Test
    public void stepsPastTheEndsOrWithTouchOffAreDropped() {
        seekbar.setProgress(0);
        // At 0 there is nothing to decrease.
        assertFalse(seekbar.onTap(true));
        // 12 is above the maximum, so the progress is held at 10, where an increase is refused.
        seekbar.setProgress(12);
        assertEquals(10, seekbar.getProgress());
        assertFalse(seekbar.onTap(false));
        seekbar.setProgress(5);
        // With touch off, even a step from the middle (5) is refused.
        seekbar.setbTouch(false);
        assertFalse(seekbar.onTap(false));
        assertTrue(steps.isEmpty());
    }
}
