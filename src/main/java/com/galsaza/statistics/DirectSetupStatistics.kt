/*
 * Tracks one direct-connection setup at a time. startDirectSetup records the source and start time
 * and logs a start module. reportDirectSetup later sends the outcome, with the duration measured
 * from that start.
 */
package com.galsaza.statistics

import com.zentalia.statisticslibrary.StatisticManager
import com.zentalia.statisticslibrary.bean.ActionMoudleBean
import com.galsaza.model.DeviceItem
import com.galsaza.utils.StringUtils
import com.galsaza.utils.device.WifiHelper

object DirectSetupStatistics {
    /**
     * Shared between the two calls and kept until the next start, so repeated reports reuse the
     * same source.
     */
    private var from = ""
    private var lastStartTime = 0L
    fun startDirectSetup(from: String) {
        this.from = from
        val startDirectSetup = ActionMoudleBean()
        startDirectSetup.module = "startConnectDirect"
        startDirectSetup.level = "INFO"
        lastStartTime = System.currentTimeMillis()
        startDirectSetup.payload = "{ \"timestamp\":\"$lastStartTime\", \"from\":\"$from\" }"
        StatisticManager.getInstance().AddMoudle_Direct(startDirectSetup)
    }

    fun reportDirectSetup(
        result: Int,
        type: Int,
        deviceItem: DeviceItem?
    ) {
        val map = HashMap<String, Any>()
        if (StringUtils.isNotEmpty(from)) {
            map["from"] = from.toInt()
        }
        map["device"] = DeviceJsonBuilder.toJson(deviceItem)
        map["result"] = result
        // Whole seconds by integer division; for example, 12500 ms elapsed gives 12.
        val duration = (System.currentTimeMillis() - lastStartTime) / 1000
        map["duration"] = duration
        val ssid = WifiHelper.instance.getRouterSsid()
        map["router"] = ssid
        // A type of 0 leaves the key out of the record.
        if (type != 0) {
            map["type"] = type
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "DirectSetup", map)
    }
}
