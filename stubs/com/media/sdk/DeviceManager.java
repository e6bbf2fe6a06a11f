// Stand-in for the Ximalaya content SDK's entry (not served): init answers at once, openHome shows the app's own Ximalaya home page, activity results are kept.
package com.media.sdk;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;

public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    private String lastActivityResult;

    public static DeviceManager getInstance() {
        return instance;
    }

    public void init(Activity activity, ResponseCallback callback) {
        callback.onSuccess(this);
    }

    public void openHome(FragmentActivity activity) {
        if (activity.findViewById(R.id.vfrag) != null) {
            FragmentNavigator.showFragment(activity, R.id.vfrag, new FragTabXmlyNewMain(), false);
        }
    }

    /** The result as { "requestCode":N, "resultCode":N }. */
    public void handleActivityResult(String result) {
        lastActivityResult = result;
    }

    public String getLastActivityResult() {
        return lastActivityResult;
    }
}
