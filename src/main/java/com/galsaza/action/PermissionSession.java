/*
 * Persists one flag, permission_status, in the app_permission_shared preferences file, written
 * synchronously with commit.
 */
package com.galsaza.action;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

import java.io.Serializable;

public class PermissionSession implements Serializable {
    public static void savePermissionVisible(boolean b) {
        PermissionStore.setPermissionVisible(b);
    }
    public static boolean getPermissionVisible() {
        return PermissionStore.isPermissionVisible();
    }

    private static class PermissionStore {
        static final SharedPreferences pres = WAApplication.instance.getSharedPreferences("app_permission_shared", 0);

        public static void setPermissionVisible(boolean permissionVisible) {
            SharedPreferences.Editor edit = pres.edit();
            edit.putBoolean("permission_status", permissionVisible);
            edit.commit();
        }
        public static boolean isPermissionVisible() {
            // Defaults to true until false is saved.
            return pres.getBoolean("permission_status", true);
        }
    }
}
