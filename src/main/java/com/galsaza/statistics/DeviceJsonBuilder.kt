/*
 * Turns a possibly null device into a Gson JsonObject with ssid, uuid, ip, release and project,
 * writing an empty string for any missing value so all five keys are always present.
 */
package com.galsaza.statistics

import com.google.gson.JsonObject
import com.galsaza.model.DeviceItem

object DeviceJsonBuilder {
    fun toJson(deviceItem: DeviceItem?): Any {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ssid", deviceItem?.ssidName ?: "")
        jsonObject.addProperty("uuid", deviceItem?.uuid ?: "")
        jsonObject.addProperty("ip", deviceItem?.IP ?: "")
        jsonObject.addProperty("release", deviceItem?.devStatus?.release ?: "")
        jsonObject.addProperty("project", deviceItem?.devStatus?.project ?: "")
        return jsonObject
    }
}
