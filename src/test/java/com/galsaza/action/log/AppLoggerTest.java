/*
 * Checks that AppLogger writes to app.log in logDir only the lines logged between start and the
 * call to flush, and nothing logged before start.
 */
package com.galsaza.action.log;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Logging an Application of an earlier test started (WAApplication starts it) is stopped first.
        AppLogger.stop(null);
    }

    @After
    public void tearDown() {
        AppLogger.stop(null);
        // Clearing logDir keeps later tests from writing into the temporary folder, which the rule
        // deletes after each test.
        AppLogger.logDir = null;
    }

    @Test
    public void linesBetweenStartAndStopAreWrittenByFlush() throws Exception {
        AppLogger.logDir = tmp.getRoot().getAbsolutePath();
        // This line is logged before start, so it must be missing from the file.
        AppLogger.info("UI", "before start");
        AppLogger.start();
        AppLogger.info("UI", "kept line");
        AppLogger.AppLogger.log("UPnP", "second line");
        AppLogger.flush();
        String text = new String(Files.readAllBytes(new File(tmp.getRoot(), "app.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("I/UI: kept line"));
        assertTrue(text.contains("I/UPnP: second line"));
        assertFalse(text.contains("before start"));
    }
}
