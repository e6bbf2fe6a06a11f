/*
 * Sends an HTTP PUT with an optional body and a Bearer token to a fixed URL, and passes the result
 * to an optional callback. Errors from getting the token are forwarded unchanged. A delivered
 * token starts the work on a shared executor. The request runs synchronously, its body is read,
 * logged and closed, and the 2xx status check then decides whether the callback gets the body or
 * an error message.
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

internal class PutRequest(private val callback: ResultCallback?, private val url: String, private val body: RequestBody?) : TokenCallback {
    override fun onError(e: Exception) {
        AppLog.e("LPMSSpotify", "put error = " + e.message)
        callback?.onError(e)
    }

    override fun onSuccess(accessToken: String) {
        // The work is queued because execute() blocks until the response arrives.
        ExecutorHolder.getExecutor().execute(Runnable {
            // The token itself is never written to the log
            Log.i("LPMSSpotify", "put access token = ${if (TextUtils.isEmpty(accessToken)) "" else "***"}")
            if (TextUtils.isEmpty(accessToken)) {
                callback?.onError(Exception("token is null..."))
                return@Runnable
            }
            var message = ""
            try {
                val request = Request.Builder()
                    .url(url)
                    .put(body)
                    .addHeader("Authorization", "Bearer $accessToken")
                // The request builder stays open until build() is called inside newCall.
                val client = OkHttpUtils.getInstance()
                val response = client.httpClient.newBuilder()
                    .build().newCall(request.build())
                    .execute()
                val responseBody = response.body()
                if (responseBody != null) {
                    val responseBodyStr = responseBody.string()
                    message = responseBodyStr
                    responseBody.close()
                    // Logs every body that was read, including failures, before the status check.
                    CipherUtils.logLong("LPMSSpotify", "put = $responseBodyStr")
                    if (response.isSuccessful) {
                        callback?.onSuccess(responseBodyStr)
                        return@Runnable
                    }
                }
                // A non-2xx status or a null body ends here; a 401 with body {} gives "{} error
                // code = 401".
                message = "$message error code = ${response.code()}"
            } catch (e: Exception) {
                e.printStackTrace()
                // A missing exception message is appended as the text null.
                message += e.message
            }
            CipherUtils.logLong("LPMSSpotify", "put error = $message")
            callback?.onError(Exception(message))
        })
    }
}
