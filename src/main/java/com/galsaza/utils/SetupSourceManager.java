package com.galsaza.utils;

/**
 * Remembers where the running device setup was started from, as a decimal code.
 */
public class SetupSourceManager {
    public static final SetupSourceManager instance = new SetupSourceManager();

    private String setupFrom = "";

    private SetupSourceManager() {
    }

    public String getSetupFrom() {
        return setupFrom;
    }

    public void setSetupFrom(String from) {
        setupFrom = from;
    }
}
