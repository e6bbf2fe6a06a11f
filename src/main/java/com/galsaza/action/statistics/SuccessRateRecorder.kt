/*
 * Keeps per-IP counters of UPnP events and successes in a private SharedPreferences file and logs
 * the success rate after each success. incrementEventCount bumps the event counter and stamps
 * lastEventTime in memory. recordUpnpResult later bumps the success counter and logs the seconds
 * elapsed since that stamp. Every counter method returns early, with 0 or "0%", when
 * FeatureFlags.recordUpnpSuccessRate is off.
 */
package com.galsaza.action.statistics

import android.content.Context
import android.content.SharedPreferences
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import config.FeatureFlags

/**
 * 根据 UPnP 调用结果更新成功率后在 AppLogger 记录一条消息
 */
object SuccessRateRecorder {
    @JvmField
    val instance = this
    private const val prefName = "record success rate"
    private val prefs: SharedPreferences =
        WAApplication.instance.getSharedPreferences(prefName, Context.MODE_PRIVATE)

    private const val successCountKey = "UPNP Event Success Count"
    private const val eventCountKey = "UPNP Event Count"
    private var lastEventTime: Long = 0

    @Synchronized
    fun successCount(ip: String): Int {
        if (!FeatureFlags.recordUpnpSuccessRate) return 0
        // Keys are the IP followed directly by the counter name, so each address gets its own pair
        // of counters.
        val key = "$ip$successCountKey"
        return prefs.getInt(key, 0)
    }

    @Synchronized
    private fun eventCount(ip: String): Int {
        if (!FeatureFlags.recordUpnpSuccessRate) return 0
        val key = "$ip$eventCountKey"
        return prefs.getInt(key, 0)
    }

    @Synchronized
    fun successRate(ip: String): String {
        if (!FeatureFlags.recordUpnpSuccessRate) return "0%"
        if (eventCount(ip) == 0) return "0%"
        // For example, 3 successes out of 4 events gives 75.00%. The clamp caps the shown value at
        // 100% if successes ever outnumber events, and the decimal separator follows the default
        // locale.
        val rate = successCount(ip) * 100f / eventCount(ip)
        val clamped = if (rate > 100f) 100f else rate
        return String.format("%.2f", clamped) + "%"
    }

    @Synchronized
    fun incrementEventCount(ip: String) {
        if (!FeatureFlags.recordUpnpSuccessRate) return
        val edit = prefs.edit()
        val count = eventCount(ip) + 1
        val key = "$ip$eventCountKey"
        edit.putInt(key, count)
        // commit writes synchronously, so the new count is stored before the lock is released.
        edit.commit()
        lastEventTime = System.currentTimeMillis()
    }

    @Synchronized
    fun recordUpnpResult(result: Boolean, ip: String) {
        if (!FeatureFlags.recordUpnpSuccessRate) return
        val edit = prefs.edit()
        if (result) {
            val count = successCount(ip) + 1
            val key = "$ip$successCountKey"
            edit.putInt(key, count)
        }
        edit.commit()
        if (result) logSuccessRate(ip)
    }

    @Synchronized
    private fun logSuccessRate(ip: String) {
        val elapsedSeconds = (System.currentTimeMillis() - lastEventTime) / 1000.0f

        AppLogger.info(
            "UPnP",
            "$ip Upnp:ActionCallback, $elapsedSeconds" + "s, suc ${successCount(ip)}(${successRate(ip)})${eventCount(ip)}"
        )
    }
}
