package com.zentalia.statisticslibrary.model;

/**
 * Receives the statistics library's log lines, one method a level.
 */
public interface LPPrintLogListener {
    void v(String tag, String logInfo);

    void d(String tag, String logInfo);

    void i(String tag, String logInfo);

    void w(String tag, String logInfo);

    void e(String tag, String logInfo);
}
