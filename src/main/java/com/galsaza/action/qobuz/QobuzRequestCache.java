package com.galsaza.action.qobuz;

import com.galsaza.model.qobuz.QobuzRequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Last replies of the Qobuz API by request URL, so a page can show them before the fresh reply
 * comes; the oldest entries go once MAX_ENTRIES are kept.
 */
public class QobuzRequestCache {
    private static final int MAX_ENTRIES = 100;
    private static QobuzRequestCache instance;

    private final Map<String, QobuzRequestBody> bodies = new LinkedHashMap<String, QobuzRequestBody>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, QobuzRequestBody> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public static synchronized QobuzRequestCache getInstance() {
        if (instance == null) {
            instance = new QobuzRequestCache();
        }
        return instance;
    }

    public synchronized QobuzRequestBody get(String url) {
        return bodies.get(url);
    }

    public synchronized void put(QobuzRequestBody body) {
        bodies.put(body.searchUrl, body);
    }
}
