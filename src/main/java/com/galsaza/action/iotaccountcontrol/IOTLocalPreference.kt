/*
 * Persists IoT account credentials in a private SharedPreferences file through companion-level
 * functions, so callers never create an instance and all state lives in that file. Writers store
 * the access token, refresh token, username and a save time. Readers return an empty string, or 0
 * for the time, when a key was never written. saveAccessToken stamps the save time only when the
 * token actually changes, so it marks when the current token was first stored rather than its
 * latest write.
 */
package com.galsaza.action.iotaccountcontrol

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import java.io.Serializable

class IOTLocalPreference : Serializable {
    companion object {
        private const val IOT_LOCAL_ACCOUNT_DATA_SHARED = "iot_local_account_data_shared"
        /**
         * Opened once, on first use of the companion, so WAApplication.instance must already be
         * set by then.
         */
        private val pref: SharedPreferences =
            WAApplication.instance.getSharedPreferences(IOT_LOCAL_ACCOUNT_DATA_SHARED, Context.MODE_PRIVATE)

        private const val IOT_ACCOUNT_USERNAME = "iot_account_username"
        private const val IOT_ACCOUNT_ACCESS_TOKEN = "iot_account_access_token"
        private const val IOT_ACCOUNT_REFRESH_TOKEN = "iot_account_refresh_token"
        private const val IOT_ACCOUNT_SAVE_TIME = "iot_account_save_time"
        private const val IOT_REGISTERED = "iot_registered"
        private const val IOT_ACCOUNT_ID_TOKEN = "iot_account_id_token"

        private const val IOT_MQTT_CONNECT = "iot_mqtt_connect"
        private const val IOT_REGISTERED_DEVICE = "iot_registered_device"


        fun saveAccessToken(newAccessToken: String) {
			AppLogger.info("IOT_SERVICE", "saveAccessToken")
			// This comparison runs before the write below. Done after it, the tokens would always
			// be equal and the save time would never refresh. Saving the same token twice keeps
			// the first time.
			if (!TextUtils.equals(newAccessToken, getAccessToken())) {
                saveAccessTime(System.currentTimeMillis())
            }

            val edit = pref.edit()
            edit.putString(IOT_ACCOUNT_ACCESS_TOKEN, newAccessToken)
            edit.apply()
        }

        fun saveAccessTime(time: Long) {
            val edit = pref.edit()
            edit.putLong(IOT_ACCOUNT_SAVE_TIME, time)
            edit.apply()
        }

        fun saveRefreshToken(refreshToken: String) {
			AppLogger.info("IOT_SERVICE", "saveRefreshToken")
            val edit = pref.edit()
            edit.putString(IOT_ACCOUNT_REFRESH_TOKEN, refreshToken)
            edit.apply()
        }


        fun saveUsername(username: String) {
			val edit = pref.edit()
			edit.putString(IOT_ACCOUNT_USERNAME, username)
			edit.apply()
		}

		fun getUsername(): String {
			return pref.getString(IOT_ACCOUNT_USERNAME, "")!!
		}

		fun getSaveTime(): Long {
            return pref.getLong(IOT_ACCOUNT_SAVE_TIME, 0)
        }

        fun getAccessToken(): String {
			return pref.getString(IOT_ACCOUNT_ACCESS_TOKEN, "")!!
		}

        fun getRefreshToken(): String {
            return pref.getString(IOT_ACCOUNT_REFRESH_TOKEN, "")!!
        }
    }
}
