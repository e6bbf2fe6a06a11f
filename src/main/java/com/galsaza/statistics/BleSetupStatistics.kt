/*
 * Sends one immediate INFO record named BLESetup for a Bluetooth-based setup attempt. The record
 * holds the caller's result, duration and type, plus the device, router SSID and setup source
 * gathered here.
 */
package com.galsaza.statistics

import com.zentalia.statisticslibrary.StatisticManager
import com.galsaza.model.DeviceItem
import com.galsaza.utils.SetupSourceManager
import com.galsaza.utils.StringUtils
import com.galsaza.utils.device.WifiHelper

object BleSetupStatistics {
    fun reportBleSetup(
        deviceItem: DeviceItem?,
        result: Int, duration: Int, type: Int
    ) {
        val map = HashMap<String, Any>()
        val from = SetupSourceManager.instance.getSetupFrom()
        // The source is added only when present, and it must then be numeric text because toInt
        // throws otherwise.
        if (StringUtils.isNotEmpty(from)) {
            map["from"] = from.toInt()
        }
        map["device"] = DeviceJsonBuilder.toJson(deviceItem)
        map["result"] = result
        map["duration"] = duration
        val ssid = WifiHelper.instance.getRouterSsid()
        map["router"] = ssid
        map["type"] = type
        StatisticManager.getInstance().ReportRecord_now("INFO", "BLESetup", map)
    }
}
