package com.wifi.password;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the password last used for each Wi-Fi network, by SSID.
 */
public class PasswordStore {
    SharedPreferences prefs;

    public PasswordStore(Context context) {
        prefs = context.getSharedPreferences("wifi_password", Context.MODE_PRIVATE);
    }

    public String getPassword(String ssid) {
        return prefs.getString(ssid, "");
    }

    public void savePassword(String ssid, String password) {
        prefs.edit().putString(ssid, password).apply();
    }
}
