/*
 * Checks that events sent through AnalyticsTracker reach the statistics library's info-level log
 * listener with their fields in the text. The test starts the library with a listener that keeps
 * only the i() lines. It records a login and an error, closes the store, then sends one more
 * event. Exactly the two earlier lines must remain.
 */
package com.galsaza.statistics;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsTrackerTest {

    @Test
    public void eventsAreRecordedThroughTheStatisticsLibraryWithTheirFields() {
        final List<String> lines = new ArrayList<>();
        // The store is started with a null context here; only the i() channel collects lines, so
        // v, d, w and e output is dropped.
        StatisticManager.getInstance().init(null, "app", "1.0", new LPPrintLogListener() {
            public void v(String tag, String logInfo) {
            }

            public void d(String tag, String logInfo) {
            }

            public void i(String tag, String logInfo) {
                lines.add(logInfo);
            }

            public void w(String tag, String logInfo) {
            }

            public void e(String tag, String logInfo) {
            }
        });
        AnalyticsTracker.getInstance().reportLogin("Prime", "-1", 1200L, "E42");
        AnalyticsTracker.getInstance().trackError("uuid-1", "GetStatusEx", "timeout");
        StatisticManager.getInstance().closeDB();
        // Nothing is recorded once the store is closed.
        AnalyticsTracker.getInstance().onConnectRequested();

        // Two lines, not three: the connect request after closeDB() adds nothing.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("INFO login "));
        assertTrue(lines.get(0).contains("\"source\":\"Prime\""));
        assertTrue(lines.get(0).contains("\"error\":\"E42\""));
        // An error event still arrives through i(); its level shows only as the "ERROR" word at
        // the start of the text.
        assertTrue(lines.get(1).startsWith("ERROR deviceRequest "));
        assertTrue(lines.get(1).contains("\"uuid\":\"uuid-1\""));
    }
}
