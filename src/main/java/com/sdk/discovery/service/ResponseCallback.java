package com.sdk.discovery.service;

import com.sdk.discovery.model.OnlineDeviceInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Told of the speakers the discovery service finds, updates and loses; its tags are the ones the
 * service logs under.
 */
public interface ResponseCallback {
    String TAG = "DiscoveryService";

    void onDeviceFound(OnlineDeviceInfo info);

    void onDeviceUpdated(OnlineDeviceInfo info);

    void onServiceReady(OnlineDeviceInfo info);

    void onDeviceLost(OnlineDeviceInfo info);

    static List<String> getLogTags() {
        return Arrays.asList(TAG);
    }
}
