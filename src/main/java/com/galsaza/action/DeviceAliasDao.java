/*
 * Renames a device alias in the tb_alias_device table.
 */
package com.galsaza.action;

import android.database.sqlite.SQLiteDatabase;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

public class DeviceAliasDao {
    SQLiteDatabase database = WAApplication.instance.database;

    /**
     * Updates every row whose devname equals oldName to the new SSID and name; if no row matches,
     * nothing changes.
     */
    public void renameAlias(String oldName, DeviceItem newDevice) {
        database.execSQL("update tb_alias_device set devssid=?,devname=? where devname=?",
                new Object[] { newDevice.ssidName, newDevice.Name, oldName });
    }
}
