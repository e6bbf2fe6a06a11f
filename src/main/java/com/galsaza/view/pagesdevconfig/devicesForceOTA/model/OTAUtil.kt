package com.galsaza.view.pagesdevconfig.devicesForceOTA.model

import com.galsaza.model.DeviceItem
import com.galsaza.service.UpnpDeviceManager
import com.skin.SkinStrings

/**
 * The speakers that must update their firmware before the app goes on: the masters found that
 * report an update waiting (VersionUpdate "1").
 */
class OTAUtil {
    companion object {
        /** The speakers to update, each with its update row (waiting). */
        val allDevicesNeedOTA: MutableList<DeviceItem>
            get() = getForceUpgradeDevices().onEach {
                if (it.updateInfo == null) it.updateInfo = DeviceItem.UpdateInfo()
            }

        fun getForceUpgradeDevices(): MutableList<DeviceItem> =
            UpnpDeviceManager.getInstance().masterDevices.filter { it.devStatus?.hasNewVersion() == true }.toMutableList()

        /** The firmware version the speaker updates to (its NewVer), "" when it reports none. */
        fun getDeviceDestVersion(device: DeviceItem): String = device.devStatus?.NewVer ?: ""

        fun getUpdateTipsForceUpdate(version: String): String =
            SkinStrings.getString("devicelist_force_update_tips").replace("%s", version)

        /** Every speaker to update is shown updating from 0%. */
        fun onForceUpdateStart() {
            for (device in getForceUpgradeDevices()) {
                val info = device.updateInfo ?: DeviceItem.UpdateInfo()
                info.state = 2
                info.progress = 0
                device.updateInfo = info
            }
        }
    }
}
