package com.sdk.logging.printer;

/**
 * Receives what AppLog prints, once the application has set one.
 */
public interface LogPrinter {
    void d(String tag, String msg);

    void w(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);
}
