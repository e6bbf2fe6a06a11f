package com.galsaza.action;

/**
 * Waits for a device to join a group (JoinPollTask) or to play on its own again
 * (StandalonePollTask), polling its status once a second for at most TIMEOUT ms.
 */
public class DeviceConnectPoller {
    public static final long TIMEOUT = 30 * 1000;

    public interface ConnectCallback {
        void onSuccess();

        void onFailure(Exception e);
    }
}
