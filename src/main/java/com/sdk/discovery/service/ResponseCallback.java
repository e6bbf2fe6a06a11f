package com.sdk.discovery.service;

import java.util.Arrays;
import java.util.List;

/**
 * Callback of the discovery SDK; its tags are the ones the SDK logs under.
 */
public interface ResponseCallback {
    String TAG = "DiscoveryService";

    static List<String> getLogTags() {
        return Arrays.asList(TAG);
    }
}
