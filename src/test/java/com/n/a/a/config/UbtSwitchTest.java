/*
 * Checks a standalone UbtSwitch: its mode and a timed block decide isEnabled, and a timeout of 0
 * reads back as 500.
 */
package com.n.a.a.config;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UbtSwitchTest {

    @Test
    public void modeAndBlockDecideWhetherTracingIsOn() {
        UbtSwitch ubt = new UbtSwitch();
        assertTrue(ubt.isEnabled());
        ubt.setMode("off");
        assertFalse(ubt.isEnabled());
        // A null mode counts as on.
        ubt.setMode(null);
        assertTrue(ubt.isEnabled());

        // Blocked for blockCount seconds from blockedAt.
        ubt.setBlockedAt(System.currentTimeMillis());
        ubt.setBlockCount(60);
        assertFalse(ubt.isEnabled());
        // The block started 61 s ago and lasts 60 s, so it has run out.
        ubt.setBlockedAt(System.currentTimeMillis() - 61000);
        assertTrue(ubt.isEnabled());
    }

    @Test
    public void timeoutFallsBackToFiveHundred() {
        UbtSwitch ubt = new UbtSwitch();
        ubt.setTimeoutMillis(0);
        assertEquals(500, ubt.getTimeoutMillis());
        ubt.setTimeoutMillis(800);
        assertEquals(800, ubt.getTimeoutMillis());
        // Java evaluates the left call first, so this checks that two consecutive sequences differ
        // by one.
        assertEquals(SequenceGenerator.nextSequence() + 1, SequenceGenerator.nextSequence());
    }
}
