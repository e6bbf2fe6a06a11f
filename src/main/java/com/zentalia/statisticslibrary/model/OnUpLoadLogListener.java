package com.zentalia.statisticslibrary.model;

import java.util.Map;

/**
 * Result of StatisticManager.beginUpload: the server's JSON answer as a map, or the failure.
 */
public interface OnUpLoadLogListener {
    void onFailed(Exception exception);

    void onSuccess(Map<String, Object> result);
}
