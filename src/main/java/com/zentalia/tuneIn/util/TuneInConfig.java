package com.zentalia.tuneIn.util;

import android.app.Activity;

/**
 * Settings of the TuneIn pages, set by the app that hosts them.
 */
public class TuneInConfig {
    public static boolean darkMode = false;
    /** The pages were opened to pick alarm music: a station goes to the alarm, not to play. */
    public static boolean alarmMode = false;
    public static AccountListener accountListener;

    /**
     * Told when the TuneIn account changes or logs out.
     */
    public interface AccountListener {
        void onAccountChanged(Activity activity);

        void onAccountLogout(Activity activity);
    }
}
