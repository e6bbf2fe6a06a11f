package com.galsaza.utils.silenceupgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * The silent upgrade window last set on each speaker, by uuid, so turning it on again restores it.
 */
public class SilenceUpgradeStore {
    private static SilenceUpgradeStore instance;

    public static synchronized SilenceUpgradeStore getInstance() {
        if (instance == null) {
            instance = new SilenceUpgradeStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences("silence_upgrade", Context.MODE_PRIVATE);
    }

    public void saveTime(String time, String uuid) {
        prefs().edit().putString(uuid, time).apply();
    }

    public String getTime(String uuid) {
        return prefs().getString(uuid, "");
    }
}
