/*
 * Static accessors for one-time UI flags kept in three SharedPreferences files: first start,
 * device connected and guide complete in one file, the auto upgrade dialog flag in another and the
 * help guide flag in a third. Each getter has its own default: first start, show upgrade and help
 * once read true until saved, while connect device and guide complete read false. Each nested
 * store opens its file the first time that class is used, so WAApplication.instance must already
 * be set. Setters write with commit, which blocks until the value is stored.
 */
package com.galsaza.action;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

import java.io.Serializable;

public class AppFirstTimeSessions implements Serializable {

    public static void saveAutoShowUpgradeDlg(boolean autoShowUpgradeDlg) {
        AutoUpgradeDlgStore.setShowUpgrade(autoShowUpgradeDlg);
    }

    public static boolean getAutoShowUpgradeDlg() {
        return AutoUpgradeDlgStore.isShowUpgrade();
    }
    public static void saveAppRunFirstStatus(boolean appRunFirst) {
        AppStatusStore.setFirstStart(appRunFirst);
    }
    public static boolean getAppRunFirstStatus() {
        return AppStatusStore.isFirstStart();
    }

    public static void setConnectDevice(boolean z) {
        AppStatusStore.setConnectDev(z);
    }
    public static boolean getConnectDevice() {
        return AppStatusStore.isConnectDev();
    }

    public static void saveGuideStatus(boolean status) {
        AppStatusStore.setGuideComplete(status);
    }
    public static boolean getGuideStatus() {
        return AppStatusStore.isGuideComplete();
    }

    public static void saveOnceHelpGuide(boolean status) {
        HelpGuideStore.setHelpOnce(status);
    }
    public static boolean isOnceHelpGuide() {
        return HelpGuideStore.isHelpOnce();
    }

    private static class AppStatusStore {
        /**
         * Mode 0 is a private file. The key strings used below must stay exactly as written, or
         * values saved earlier are no longer read.
         */
        static final SharedPreferences pres = WAApplication.instance.getSharedPreferences("app_status_shared", 0);

        public static void setFirstStart(boolean first) {
            SharedPreferences.Editor edit = pres.edit();
            edit.putBoolean("first_start", first);
            // commit writes synchronously on the calling thread; its boolean result is ignored, as
            // in every setter here.
            edit.commit();
        }
        public static void setConnectDev(boolean f) {
            SharedPreferences.Editor edit = pres.edit();
            edit.putBoolean("connnect_dev", f);
            edit.commit();
        }
        public static void setGuideComplete(boolean f) {
            SharedPreferences.Editor edit = pres.edit();
            edit.putBoolean("guide_complete", f);
            edit.commit();
        }

        public static boolean isFirstStart() {
            // Defaults to true, so a fresh install reports a first start until false is saved.
            return pres.getBoolean("first_start", true);
        }
        public static boolean isConnectDev() {
            return pres.getBoolean("connnect_dev", false);
        }
        public static boolean isGuideComplete() {
            return pres.getBoolean("guide_complete", false);
        }
    }

    private static class AutoUpgradeDlgStore {
        static final SharedPreferences pres = WAApplication.instance.getSharedPreferences("auto_upgrade_dlg", 0);

        public static void setShowUpgrade(boolean show) {
            SharedPreferences.Editor edit = pres.edit();
            edit.putBoolean("show upgrade", show);
            edit.commit();
        }
        public static boolean isShowUpgrade() {
            // Defaults to true, so the upgrade dialog is shown automatically until it is switched
            // off.
            return pres.getBoolean("show upgrade", true);
        }
    }

    private static class HelpGuideStore {
        static final SharedPreferences pres = WAApplication.instance.getSharedPreferences("help_once_guide", 0);

        public static void setHelpOnce(boolean status) {
            SharedPreferences.Editor edit = pres.edit();
            edit.putBoolean("help_once", status);
            edit.commit();
        }
        public static boolean isHelpOnce() {
            // Defaults to true until false is saved.
            return pres.getBoolean("help_once", true);
        }
    }
}
