/*
 * Keeps one draft of the user's feedback fields (subject, email and description) in
 * SharedPreferences. The singleton delegates to PrefsHelper, which opens the "heap name"
 * preferences file on every call. The "exist_heep" flag records whether a draft is stored.
 */
package com.galsaza.action.log;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

public class LogInfoStore {
    private static final LogInfoStore instance = new LogInfoStore();

    private LogInfoStore() {
    }

    public static LogInfoStore getInstance() {
        return instance;
    }

    /**
     * save clears the whole file before writing, so only the latest draft remains, and commit
     * writes it synchronously.
     */
    public synchronized void save(LogInfoItem item) {
        LogInfoStore.PrefsHelper.save(item);
    }

    public void clear() {
        LogInfoStore.PrefsHelper.clear();
    }

    public LogInfoItem load() {
        return LogInfoStore.PrefsHelper.load();
    }

    public synchronized boolean hasSavedLog() {
        return LogInfoStore.PrefsHelper.exists();
    }

    public static class PrefsHelper {
        private static SharedPreferences prefs;

        public static void save(LogInfoItem item) {
            prefs = WAApplication.instance.getSharedPreferences("heap name", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putBoolean("exist_heep", true);
            editor.putString("subject", item.subject);
            editor.putString("email", item.email);
            editor.putString("desc", item.desc);
            editor.commit();
        }

        /**
         * load does not check the flag. With nothing saved, it returns an item whose three fields
         * are empty strings, so check hasSavedLog first.
         */
        public static LogInfoItem load() {
            prefs = WAApplication.instance.getSharedPreferences("heap name", 0);
            LogInfoItem logInfo = new LogInfoItem();
            logInfo.subject = prefs.getString("subject", "");
            logInfo.email = prefs.getString("email", "");
            logInfo.desc = prefs.getString("desc", "");
            return logInfo;
        }

        public static boolean exists() {
            prefs = WAApplication.instance.getSharedPreferences("heap name", 0);
            return prefs.getBoolean("exist_heep", false);
        }

        /**
         * clear resets the flag and blanks the three fields instead of removing the keys.
         */
        public static void clear() {
            prefs = WAApplication.instance.getSharedPreferences("heap name", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exist_heep", false);
            editor.putString("subject", "");
            editor.putString("email", "");
            editor.putString("desc", "");
            editor.commit();
        }
    }
}
