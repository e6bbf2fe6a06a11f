/*
 * Runs one Spotify sign-in round trip in its own screen. Launcher.launch stores the caller's
 * listener in a static field and starts the activity in a new task from the application context.
 * onCreate shows a loading dialog and opens the Spotify authorization screen under request code
 * 272. onActivityResult closes at once when no code came back, or else passes the code to
 * SpotifySession.login and closes from that callback. The stored listener is the only state shared
 * across launches, so it is set before the activity starts and is used up in onDestroy.
 */
package com.zentalia.lpmsspotifyui.page

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.app.common.AppContext
import com.i.dialog.DialogUtils
import com.sdk.spotify.auth.SpotifySession
import com.musicservice.spotify.callback.LoginCallback
import com.base.spotify.api.SpotifyEndpoints
import com.app.res.LayoutIds
import com.app.res.StringIds
import com.base.ui.login.LoginCompleteListener
import com.spotify.sdk.android.auth.AuthorizationClient
import com.spotify.sdk.android.auth.AuthorizationRequest
import com.spotify.sdk.android.auth.AuthorizationResponse

/**
 * Starts Spotify authorization for a one-time code, hands the code to SpotifySession.login,
 * then finishes. The listener stored by launch is told in onDestroy, whatever the outcome.
 */
class SpotifyLoginActivity : AppCompatActivity() {

    /**
     * Bound to the main looper, so finish and dialog work queued from the SpotifySession callbacks
     * run on the UI thread whatever thread those callbacks use.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_spotify_login)

        // Loading stays up until the authorization result comes back in onActivityResult
        DialogUtils.showLoading(this, true, 10 * 1000, AppContext.getString(StringIds.spotify_Please_wait))

        // Request code 272 must match the check in onActivityResult, or the result is ignored.
        // Type CODE asks for a one-time authorization code rather than a token, and
        // setShowDialog(true) makes Spotify show its login prompt even when access was already
        // granted.
        AuthorizationClient.openLoginActivity(
            /** context=        */
            this,
            /** requestCode=    */
            272,
            /** request=        */
            AuthorizationRequest.Builder(
                /** clientId=    */
                SpotifySession.getClientId(),
                /** type=        */
                AuthorizationResponse.Type.CODE,
                /** redirectUri= */
                SpotifySession.getRedirectUrl()
            ).setShowDialog(true).setScopes(SpotifyEndpoints.getScopes()).build()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val response = AuthorizationClient.getResponse(resultCode, data);
        Log.e("LPMSSpotifyUI", "requestCode = $requestCode, resultCode = $resultCode\nresponse error = ${response.error}")
        if (272 == requestCode) {
            // A null or empty code covers both a cancel and an error response: the dialog is
            // hidden and the activity ends, and onDestroy still calls the listener.
            if(TextUtils.isEmpty(response.code)) {
                DialogUtils.showLoading(this, false, 10 * 1000, "")
                finish()
            } else {
                SpotifySession.login(response.code, object : LoginCallback{
                    override fun onSuccess(authCode: String) {
                        // The dialog is hidden directly in the callback, while cookie clearing and
                        // finish are posted, so the next sign-in does not reuse the old web
                        // session.
                        DialogUtils.showLoading(this@SpotifyLoginActivity, false, 10 * 1000, "")
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                AuthorizationClient.clearCookies(AppContext.context)
                                finish()
                            }
                        })
                    }

                    override fun onError(e: Exception) {
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                DialogUtils.showLoading(this@SpotifyLoginActivity, false, 10 * 1000, "")
                                finish()
                            }
                        })
                    }

                    override fun onCancel() {
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e("LPMSSpotifyUI","onResume...")
    }

    override fun onStart() {
        super.onStart()
        Log.e("LPMSSpotifyUI","onStart...")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every final destroy, including failure and cancel but not a configuration-change
        // recreation, so callers cannot tell success from failure here. The listener is cleared afterwards.
        if (isChangingConfigurations) return
        loginCallback?.onComplete()
        loginCallback = null
    }

    companion object Launcher {

        /**
         * Held at companion level, so it outlives any one activity instance. A second launch
         * before the first activity is destroyed replaces the first listener, which is then never
         * called.
         */
        private var loginCallback: LoginCompleteListener? = null

        @JvmStatic
        fun launch(callback: LoginCompleteListener) {
            loginCallback = callback
            val intent = Intent(AppContext.context, SpotifyLoginActivity::class.java)
            // Required because the activity is started from the application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.context.startActivity(intent)
        }
    }
}
