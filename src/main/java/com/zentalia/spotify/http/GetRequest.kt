/*
 * Performs an authenticated HTTP GET on a fixed URL after receiving an access token, and hands the
 * response text or an error to an optional result callback. Token errors are passed straight to
 * the callback. A received token starts the work on a shared executor, where the request carries
 * the token as a Bearer header, runs synchronously, and is judged by its status code and whether
 * its body is empty.
 */
package com.zentalia.spotify.http

import android.text.TextUtils
import android.util.Log
import com.sdk.base.util.AppLog
import com.sdk.base.util.CipherUtils
import com.sdk.base.util.ExecutorHolder
import com.zentalia.lpmdpkit.okhttp.OkHttpUtils
import com.musicservice.spotify.callback.ResultCallback
import com.musicservice.spotify.callback.TokenCallback
import okhttp3.Request

internal class GetRequest(private val callback: ResultCallback?, private val url: String) : TokenCallback {
    override fun onError(e: Exception) {
        AppLog.w("LPMSSpotify", "getData error = " + e.message)
        callback?.onError(e)
    }

    override fun onSuccess(accessToken: String) {
        // Moves the blocking network call off the thread that delivered the token.
        ExecutorHolder.getExecutor().execute(Runnable {
            // The token itself is never written to the log
            Log.i("LPMSSpotify", "getdata access token = ${if (TextUtils.isEmpty(accessToken)) "" else "***"}")
            if (TextUtils.isEmpty(accessToken)) {
                callback?.onError(Exception("token is null..."))
                return@Runnable
            }
            var message = ""
            try {
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Authorization", "Bearer $accessToken")
                    .build()
                val client = OkHttpUtils.getInstance()
                // A new client is derived from the shared client for each request.
                val response = client.httpClient.newBuilder()
                    .build().newCall(request)
                    .execute()
                val responseBody = response.body()
                if (responseBody != null) {
                    val responseBodyStr = responseBody.string()
                    message = responseBodyStr
                    responseBody.close()
                    // An empty body counts as a failure
                    if (response.isSuccessful && !TextUtils.isEmpty(responseBodyStr)) {
                        callback?.onSuccess(responseBodyStr)
                        return@Runnable
                    }
                }
                // A 204 with an empty body ends here as " error code = 204", because the empty
                // string adds nothing before the code.
                message = "$message error code = ${response.code()}"
            } catch (e: Exception) {
                e.printStackTrace()
                // A null exception message is appended as the text null.
                message += e.message
            }
            CipherUtils.logLong("LPMSSpotify", "getData error = $message")
            // With a null callback, the failure is only logged.
            callback?.onError(Exception(message))
        })
    }
}
