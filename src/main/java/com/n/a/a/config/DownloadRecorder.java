package com.n.a.a.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the config downloads started, by config name.
 */
public class DownloadRecorder {
    private static Map<String, Integer> counts = new HashMap<>();

    public static synchronized void record(String name) {
        Integer count = counts.get(name);
        counts.put(name, count == null ? 1 : count + 1);
    }
}
