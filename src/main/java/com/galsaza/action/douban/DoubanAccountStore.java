/*
 * Keeps one key and token pair in the "douban_shared" preferences as a single string, stored under
 * the separator text itself as its preference key, so each save replaces the pair saved before.
 */
package com.galsaza.action.douban;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

public class DoubanAccountStore {

    public static void saveCredentials(String key, String token) {
        Prefs.saveToPrefs(key, token);
    }

    public static String[] loadCredentials() {
        return Prefs.loadFromPrefs();
    }

    public static void clearCredentials() {
    }

    private static class Prefs {
        static final SharedPreferences prefs = WAApplication.instance.getSharedPreferences("douban_shared", Context.MODE_PRIVATE);
        private static final String SEPRARTOR = "#EXT_ASSERT#";

        public static void saveToPrefs(String key, String token) {
            SharedPreferences.Editor editor = prefs.edit();
            // Stored as key, separator, token, separator; "k" and "t" read back as ["k", "t"]
            // because split drops the trailing empty piece.
            editor.putString(SEPRARTOR, key + SEPRARTOR + token + SEPRARTOR);
            editor.commit();
        }

        public static String[] loadFromPrefs() {
            String str = prefs.getString(SEPRARTOR, null);
            if (str == null) {
                // With nothing saved, two empty strings are returned, never null.
                return new String[]{"", ""};
            } else {
                return str.split(SEPRARTOR);
            }
        }
    }
}
