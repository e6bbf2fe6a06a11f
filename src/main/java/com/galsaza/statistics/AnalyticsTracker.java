package com.galsaza.statistics;

import com.zentalia.statisticslibrary.StatisticManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's usage events (service logins, played sources, device errors, connect requests), each
 * recorded through StatisticManager as one record with its fields.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    private void record(String level, String module, Map<String, Object> params) {
        StatisticManager.getInstance().ReportRecord_now(level, module, params);
    }

    private static Map<String, Object> result(String source, String result, long cost, String error) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        params.put("result", result);
        params.put("cost", cost);
        params.put("error", error);
        return params;
    }

    private static Map<String, Object> sourcePlay(int isLogin, String uuid, String userId, String version, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("isLogin", isLogin);
        params.put("uuid", uuid);
        params.put("userID", userId);
        params.put("sourceVersion", version);
        params.put("source", source);
        return params;
    }

    /** A login to a music service: result "0" for success, "-1" with the error code otherwise. */
    public void reportLogin(String source, String resultCode, long costMs, String error) {
        record("INFO", "login", result(source, resultCode, costMs, error));
    }

    public void trackLogin(String source, String resultCode, long costMs, String error) {
        reportLogin(source, resultCode, costMs, error);
    }

    /** Any other timed step of a service, with the same fields as a login. */
    public void reportEvent(String source, String resultCode, long costMs, String error) {
        record("INFO", "event", result(source, resultCode, costMs, error));
    }

    /** A source a speaker was told to play. */
    public void trackSourcePlay(int isLogin, String uuid, String userId, String version, String source) {
        record("INFO", "sourcePlay", sourcePlay(isLogin, uuid, userId, version, source));
    }

    public void reportSourceInfo(int isLogin, String uuid, String userId, String version, String source) {
        trackSourcePlay(isLogin, uuid, userId, version, source);
    }

    public void report(int isLogin, String uuid, String userId, String version, String source) {
        trackSourcePlay(isLogin, uuid, userId, version, source);
    }

    /** A device request that failed. */
    public void trackError(String uuid, String action, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("action", action);
        params.put("message", message);
        record("ERROR", "deviceRequest", params);
    }

    /** The user asked a speaker to join a network. */
    public void onConnectRequested() {
        record("INFO", "connectRequest", new HashMap<String, Object>());
    }
}
