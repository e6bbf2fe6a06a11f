/*
 * Runs when the user confirms the force-update dialog. When backup OTA is supported and the first
 * force-upgrade device qualifies for it, that device becomes lastDevice and the device upgrade
 * screen opens with target "backup_ota". Otherwise the force-update screen opens and the
 * fragment's needForceUpdate flag is cleared.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.device.DeviceOtaUtils;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.model.OTAUtil;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.ForceUpdateActivity;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.ForceUpdateDialog;

import config.FeatureFlags;

import java.util.List;

class UpgradeConfirmCallback extends ForceUpdateDialog.Callback {

    final FragMenuContentRT fragment;
    final FragmentActivity activity;

    UpgradeConfirmCallback(FragMenuContentRT fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        //跳转强制升级
        if (FeatureFlags.supportBackupOta) {
            List<DeviceItem> masterDevices = OTAUtil.Companion.getForceUpgradeDevices();

            if (!masterDevices.isEmpty()) {
                // Only the first device in the list is checked for backup OTA.
                DeviceItem itemfirst = masterDevices.get(0);
                boolean rt = DeviceOtaUtils.isBackupOta(itemfirst);
                if (rt) {
                    WAApplication.instance.lastDevice = itemfirst;
                    Intent intent = new Intent(activity, DeviceUpgradeActivity.class);
                    intent.putExtra("target", "backup_ota");
                    fragment.startActivity(intent);
                    // Returning here leaves needForceUpdate unchanged; only the force-update path
                    // below clears it.
                    return;
                }
            }
        }

        Intent intent = new Intent(activity, ForceUpdateActivity.class);
        fragment.startActivity(intent);
        fragment.needForceUpdate = false;
    }
}
