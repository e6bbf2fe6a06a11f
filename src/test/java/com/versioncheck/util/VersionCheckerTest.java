/*
 * Checks that VersionChecker.isAtLeast compares dot-separated parts as numbers, so 1.10 is above
 * 1.9. A missing part counts as 0, and so does a part that is not a number.
 */
package com.versioncheck.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionCheckerTest {

    @Test
    public void partsCompareAsNumbersAndMissingPartsAreZero() {
        assertTrue(new VersionChecker("1.10").isAtLeast("1.9"));
        assertFalse(new VersionChecker("1.9").isAtLeast("1.10"));
        assertTrue(new VersionChecker("1").isAtLeast("1.0"));
        assertFalse(new VersionChecker("0.9.9").isAtLeast("1.0"));
    }

    @Test
    public void textThatIsNoNumberCountsAsZero() {
        assertFalse(new VersionChecker("beta").isAtLeast("1.0"));
        // 2.x reads as 2.0, which is at least 2.0; beta reads as 0, which is below 1.0.
        assertTrue(new VersionChecker("2.x").isAtLeast("2.0"));
    }
}
