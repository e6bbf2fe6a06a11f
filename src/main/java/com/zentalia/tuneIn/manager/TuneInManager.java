package com.zentalia.tuneIn.manager;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.tuneIn.external.callback.TuneInListener;
import com.zentalia.tuneIn.util.TuneInConfig;

/**
 * Entry of the TuneIn pages: the application hands over its context and the listener that does
 * the app's part (login, playing on the device, presets, alarms).
 */
public class TuneInManager {
    /** Shows the TuneIn options menu in the pages. */
    public static boolean optionEnabled = false;
    public static Context appContext;
    public static TuneInListener listener;

    /**
     * Keeps the application context and the listener, and routes the pages' account notices
     * (changed, logged out) to the listener.
     */
    public static void init(Context context, TuneInListener tuneInListener) {
        appContext = context.getApplicationContext();
        listener = tuneInListener;
        TuneInConfig.accountListener = new TuneInConfig.AccountListener() {
            @Override
            public void onAccountChanged(Activity activity) {
                if (listener != null && activity instanceof FragmentActivity) {
                    listener.onAccountChanged((FragmentActivity) activity);
                }
            }

            @Override
            public void onAccountLogout(Activity activity) {
                if (listener != null && activity instanceof FragmentActivity) {
                    listener.onAccountLoggedOut((FragmentActivity) activity);
                }
            }
        };
    }
}
