/*
 * Sends an authenticated HTTP DELETE to a fixed URL once an access token arrives, and reports the
 * outcome to an optional result callback. A token failure given to onError goes straight through
 * to the callback. A token given to onSuccess moves the work onto a shared executor, where the
 * request is built, run synchronously and its body read as a string. The path ends by passing
 * either that body to onSuccess or a composed message to onError.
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
import okhttp3.RequestBody

internal class DeleteRequest(private val callback: ResultCallback?, private val url: String, private val body: RequestBody?) : TokenCallback {
    override fun onError(e: Exception) {
        AppLog.e("LPMSSpotify", "delete error = " + e.message)
        callback?.onError(e)
    }

    override fun onSuccess(accessToken: String) {
        // The call blocks until the response arrives, so it runs on the shared executor rather
        // than on the thread that delivered the token.
        ExecutorHolder.getExecutor().execute(Runnable {
            // The token itself is never written to the log
            Log.i("LPMSSpotify", "unLikePlayItem access token = ${if (TextUtils.isEmpty(accessToken)) "" else "***"}")
            if (TextUtils.isEmpty(accessToken)) {
                callback?.onError(Exception("token is null..."))
                return@Runnable
            }
            var message = ""
            try {
                val request = Request.Builder()
                request.url(url)
                // Without a body, delete() sends a DELETE with no payload; a given body is sent as
                // the payload.
                if (body != null) {
                    request.delete(body)
                } else {
                    request.delete()
                }
                request.addHeader("Authorization", "Bearer $accessToken")
                val client = OkHttpUtils.getInstance()
                // A new client is derived from the shared client for this one call.
                val response = client.httpClient.newBuilder()
                    .build().newCall(request.build())
                    .execute()
                val responseBody = response.body()
                if (responseBody != null) {
                    val responseBodyStr = responseBody.string()
                    message = responseBodyStr
                    responseBody.close()
                    if (response.isSuccessful) {
                        callback?.onSuccess(responseBodyStr)
                        return@Runnable
                    }
                }
                // Reached when the status is not 2xx or the body is null; a 404 with body {} gives
                // "{} error code = 404".
                message = "$message error code = ${response.code()}"
            } catch (e: Exception) {
                e.printStackTrace()
                // If the exception has no message, Kotlin string concatenation appends the text
                // null.
                message += e.message
            }
            CipherUtils.logLong("LPMSSpotify", "delete error = $message")
            callback?.onError(Exception(message))
        })
    }
}
