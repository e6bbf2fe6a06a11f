/*
 * Posts a request body to a fixed URL with a Bearer token and reports the response body or an
 * error message to an optional callback. onError forwards failures from getting the token.
 * onSuccess checks the token, then builds and runs the call synchronously on a shared executor. A
 * 2xx response with a body succeeds, and everything else is folded into one error message.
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

internal class PostRequest(private val callback: ResultCallback?, private val url: String, private val body: RequestBody?) : TokenCallback {
    override fun onError(e: Exception) {
        AppLog.e("LPMSSpotify", "post error = " + e.message)
        callback?.onError(e)
    }

    override fun onSuccess(accessToken: String) {
        // The synchronous execute() blocks, so the work is queued on the shared executor.
        ExecutorHolder.getExecutor().execute(Runnable {
            // The token itself is never written to the log
            Log.i("LPMSSpotify", "post access token = ${if (TextUtils.isEmpty(accessToken)) "" else "***"}")
            if (TextUtils.isEmpty(accessToken)) {
                callback?.onError(Exception("token is null..."))
                return@Runnable
            }
            var message = ""
            try {
                val request = Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Authorization", "Bearer $accessToken")
                    .build()
                val client = OkHttpUtils.getInstance()
                // Each call builds its own client from the shared client's settings.
                val response = client.httpClient.newBuilder()
                    .build().newCall(request)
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
                // Reached for a non-2xx status or a null body; a 400 returning {"e":1} gives
                // "{"e":1} error code = 400".
                message = "$message error code = ${response.code()}"
            } catch (e: Exception) {
                e.printStackTrace()
                // Exceptions from building or running the call land here; a null message appends
                // the text null.
                message += e.message
            }
            CipherUtils.logLong("LPMSSpotify", "post error = $message")
            callback?.onError(Exception(message))
        })
    }
}
