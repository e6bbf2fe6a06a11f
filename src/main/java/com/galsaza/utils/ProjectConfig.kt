/*
 * Reads string settings from a project_config.json asset, answering with an empty string when the
 * asset, the key or the read is missing. The first open stores the file text in configJson and
 * leaves configStream non-null, so later calls parse the cached text instead of reading the asset
 * again.
 */
package com.galsaza.utils

import com.galsaza.app.WAApplication
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class ProjectConfig {

    private var configJson = ""
    private var configStream: InputStream? = null

    companion object{
        private var INSTANCE = ProjectConfig()
        val instance: ProjectConfig
            get() = INSTANCE
    }

    /**
     * Lists the asset root on every call and looks for the exact file name; a listing error counts
     * as absent.
     */
    private fun hasConfigAsset(): Boolean {
        val asset = WAApplication.instance.assets
        try {
            val list = asset.list("") ?: return false

            for (s in list) {
                if (s == "project_config.json") {
                    return true
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    fun getConfigValue(key: String):String {
        if (!hasConfigAsset()) return ""
        val asset = WAApplication.instance.assets
        try {
            if (configStream == null) {
                configStream = asset.open("project_config.json")
                val buffer = ByteArray(configStream!!.available())
                configStream!!.read(buffer)
                configJson = String(buffer, Charset.forName("utf-8"))
            }
            val jsonObject = JSONObject(configJson)
            return if (jsonObject.has(key)) jsonObject.getString(key) else ""
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                configStream!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ""
    }
}
