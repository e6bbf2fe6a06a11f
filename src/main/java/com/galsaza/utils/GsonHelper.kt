/*
 * Wraps Gson conversion with error handling and rewrites placeholders inside JSON text. toJson2
 * and fromJson build an identity-naming Gson on each call and turn failures into an error string
 * or null. replaceJsonPlaceholders parses the text, lets replaceInElement copy the tree
 * recursively while replacePlaceholders fills in string values whose keys are in the map, and
 * serializes the copy.
 */
package com.galsaza.utils

import android.text.TextUtils
import android.util.Log
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import config.FeatureFlags
import java.util.Arrays

class GsonHelper {
    companion object{
        private var INSTANCE = GsonHelper()
        val instance: GsonHelper
            get() = INSTANCE
    }

    /**
     * Never throws: a failure returns "toJson error = " plus the exception message instead of
     * JSON.
     */
    fun toJson2(`object`: Any?): String {
        return try {
            GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create().toJson(`object`)
        } catch (ex: Exception) {
            ex.printStackTrace()
            "toJson error = " + ex.message
        }
    }

    /**
     * Strips leading and trailing characters up to space before parsing; any failure is logged
     * with its stack trace and gives null.
     */
    fun <T> fromJson(text: String, clazz: Class<T>?): T? {
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()

        return try {
            var json = text
            if (!TextUtils.isEmpty(json)) {
                json = json.trim { it <= ' ' }
            }
            gson.fromJson(json, clazz)
        } catch (ex: Exception) {
            ex.printStackTrace()
            var error: String? = "\n     " + ex.toString()
            error = error + "\n     " + Arrays.toString(ex.stackTrace).replace(",", "\n")
            error += "\n     "
            Log.e("GsonCore", error.trimIndent())
            null
        }
    }

    fun replaceJsonPlaceholders(json: String, replaceMap: Map<String, String>): String{
        val jsonElement = JsonParser().parse(json)
        return replaceInElement(jsonElement, replaceMap).toString()
    }

    /**
     * Returns je itself for an empty map, primitives and nulls; arrays and objects are rebuilt.
     * For an object key in the map, the string value is rewritten in the parsed tree first, then
     * copied in. Example: {"name":"{{friendlyName}}'s"} with name to Kitchen gives
     * {"name":"Kitchen's"}.
     */
    private fun replaceInElement(je: JsonElement, replaceMap: Map<String, String>): JsonElement{
        if(replaceMap.isEmpty()) return je
        if(je.isJsonArray){
            val jsonArray = je.asJsonArray
            return JsonArray().also {
                jsonArray.iterator().forEach { item ->
                    it.add(replaceInElement(item, replaceMap))
                }
            }
        }
        if(je.isJsonObject) {
            val jsonObject = je.asJsonObject
            return JsonObject().also {
                jsonObject.keySet().forEach { key ->
                    if(replaceMap.keys.contains(key)) {
                        val value = jsonObject.get(key).asString
                        val replaceValue = replaceMap[key]
                        // With the feature flag off, a matched value becomes an empty string.
                        jsonObject.addProperty(
                            key,
                            if (FeatureFlags.enableJsonPlaceholderReplace)
                                replacePlaceholders(value, replaceValue) else ""
                        )
                    }
                    val jsonValue = jsonObject.get(key)
                    it.add(key, replaceInElement(jsonValue, replaceMap))
                }
            }
        }
        return je
    }

    /**
     * {{friendlyName}} takes priority, then {{deviceUid}}; a value with neither token is replaced
     * whole. Example: "id-{{deviceUid}}" with "42" gives "id-42", but "abc" with "42" gives "42".
     * A null replaceValue counts as empty.
     */
    private fun replacePlaceholders(value: String?, replaceValue: String?): String {
        var result: String = replaceValue ?: ""
        if(value?.contains("{{friendlyName}}") == true){
            return value.replace("{{friendlyName}}", replaceValue ?: "")
        }
        if (value?.contains("{{deviceUid}}") == true){
            result = value.replace("{{deviceUid}}", replaceValue ?: "")
        }
        return result
    }
}
