// Stand-in for the Ximalaya content SDK's entry point (SDK not served): init answers success at once; there is no SDK home page to open and no SDK to hand activity results to.
package com.media.sdk;

import android.app.Activity;
import android.content.Context;

import com.galsaza.utils.callback.ResponseCallback;

public class DeviceManager {

    private static DeviceManager instance;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public void init(Context context, ResponseCallback callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void openHome(Activity activity) {
    }

    /**
     * Codes of an activity result, as { "requestCode":N, "resultCode":M }.
     */
    public void handleActivityResult(String result) {
    }

    public void record(String result) {
        handleActivityResult(result);
    }
}
