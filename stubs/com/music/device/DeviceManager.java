// Stand-in for the Ximalaya device SDK's device entry (com.music.device, not served): the device's
// serial number and id for the SDK's requests, and its activation state.
package com.music.device;

import android.app.Activity;
import android.os.Build;

public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    private volatile boolean activated;

    public static DeviceManager getInstance() {
        return instance;
    }

    public String getSerialNumber() {
        return Build.SERIAL;
    }

    public String getDeviceId() {
        return Build.SERIAL;
    }

    /** The device was activated with a code: the SDK's pages may be used from now on. */
    public void onDeviceActivated(Activity activity) {
        activated = true;
    }

    public boolean isActivated() {
        return activated;
    }
}
