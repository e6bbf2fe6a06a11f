/*
 * Drives Spotify sign-in and sign-out on the speaker the app controls. Playback requests pass
 * through loginWithCallback, which skips all work when the cached user id matches the current
 * account. Otherwise it fetches an access token, and that token's callback encrypts the account
 * token with the device uuid and sends it to the device's login action. Logout first asks for
 * confirmation; the confirmed path sends a logout action to the device and then, on the main
 * thread, clears the local session and resets the music content screens. Both paths pick the
 * device from lastDevice or selectedDevice depending on AppContext.useLastDevice.
 */
package com.galsaza.action.musicservice.spotify

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import com.app.common.AppContext
import com.i.dialog.DialogUtils
import com.sdk.login.LoginCallback
import com.zentalia.spotify.http.SpotifyService
import com.musicservice.spotify.callback.TokenCallback
import com.sdk.spotify.auth.SpotifySession
import com.sdk.base.util.CipherUtils
import com.zentalia.baseui.FragmentRouter
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.action.prime.PrimeServiceHelper as DialogHelper
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceServiceManager
import com.galsaza.service.callback.ActionCallback
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity

object SpotifyAccountManager {
    @JvmField val instance = this
    private var cachedUserId: String? = ""
    /**
     * Bound to the main looper so logout results can update fragments from whatever thread
     * delivers them.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    fun getMainHandler(): Handler = mainHandler

    fun setCachedUserId(id: String?) {
        cachedUserId = id
    }

    fun loginSpotify() {
        val provider = DeviceServiceManager.getInstance().getService(WAApplication.instance.selectedDevice?.uuid)
        provider?.invokeService("ZentaliaSpotify", "1.0", SpotifyLoginListener())
    }

    fun playPlaylist(activity: Activity?, playlist: LPPlayMusicList?) {
        loginWithCallback(SpotifyPlaylistCallback(playlist, activity))
    }

    private fun loginWithCallback(callback: LoginCallback?) {
        val lPAccount = SpotifyService.currentAccount()
        // A null cache never matches, so setting it to null forces a fresh token request on every
        // call.
        if (cachedUserId != null && cachedUserId == lPAccount.userId) {
            // A cached match is reported as success without contacting the device.
            callback?.onSuccess("", "")
            return
        }

        SpotifySession.getAccessToken(SpotifyLoginCallback(callback, lPAccount))
    }

    fun logoutSpotify(fragment: Fragment?) {
        val title = AppContext.getString(R.string.new_tidal_Logout)
        val msg = AppContext.getString(R.string.new_tidal_Would_you_like_to_log_out_)
        val negative = AppContext.getString(R.string.new_tidal_Cancel)
        val positive = AppContext.getString(R.string.new_tidal_Logout)
        val callback = SpotifyLogoutCallback(fragment)

        DialogHelper.showDialog(fragment?.activity, title, msg, negative, positive, callback)
    }

    class SpotifyLoginCallback(
        private val loginCallback: LoginCallback?,
        private val account: LPAccount
    ): TokenCallback {
        /**
         * Each early exit reports through loginCallback.onError with its own message, so the
         * caller can tell a missing device status from a missing service.
         */
        override fun onSuccess(token: String?) {
            val curDevice = if (AppContext.useLastDevice) WAApplication.instance.lastDevice else WAApplication.instance.selectedDevice
            val status = curDevice?.devStatus
            if (status == null) {
                loginCallback?.onError(Exception("null current device"))
                return
            }

            val uuid = status.uuid
            AppLogger.debug("LPMSSpotify", "spotifyDeviceLogin")
            // The device uuid and the account token are combined here with the app context, and
            // the encoded value is what the device receives as login data.
            val encoded = CipherUtils.encryptIfValid(uuid, account.token, AppContext.context)

            val service = WAApplication.instance.getCurrentService()
            if (service == null) {
                loginCallback?.onError(Exception("dlna service is null"))
                return
            }

            service.invokeLogin("ZentaliaSpotify", "", encoded, object : ActionCallback {
                override fun onSuccess(datamap: Map<String, Any?>?) {
                    // A reply without a Result entry is treated as a failure and routed to
                    // onFailure, so the caller sees it as a UPnP login error.
                    val result = datamap?.get("Result") ?: run {
                        onFailure(Exception("null result"))
                        return@onSuccess
                    }

                    AppLogger.debug("LPMSSpotify", "spotifyDeviceLogin: result = $result")
                    loginCallback?.onSuccess("", "")
                }

                override fun onFailure(e: Throwable) {
                    e.printStackTrace()
                    AppLogger.debug("LPMSSpotify", "spotifyDeviceLogin  onFailure: " + e.localizedMessage)
                    loginCallback?.onError(Exception("UPNP Login error : ${e.message}"))
                }
            })
        }

        override fun onError(e: Exception?) {
            e?.printStackTrace()
            loginCallback?.onError(e)
        }
    }

    class SpotifyLogoutCallback(private val fragment: Fragment?): DialogHelper.DialogCallback {
        /**
         * Runs after the user confirms the dialog built in logoutSpotify.
         */
        override fun onPositive() {
            val curDevice = if (AppContext.useLastDevice) WAApplication.instance.lastDevice else WAApplication.instance.selectedDevice
            if (curDevice == null) {
                CipherUtils.showToast(AppContext.context, "Logout error")
                return
            }

            // The provider is looked up by the same device's uuid. Without it no logout can be
            // sent, so the user gets a toast and no loading dialog is shown.
            val provider = DeviceServiceManager.getInstance().getService(curDevice.uuid)
            if (provider == null) {
                Log.e("LPMSSpotify", "on spotify logout error provider is null")
                CipherUtils.showToast(AppContext.context, "Logout error")
                return
            }

            DialogUtils.showLoading(fragment?.activity, true, 10000, SkinStrings.getString("setting_Please_wait"))
            provider.sendLogout("ZentaliaSpotify", object : ActionCallback {
                override fun onSuccess(datamap: Map<String, Any?>) {
                    // The loading dialog is hidden before the UI reset, which is posted to the
                    // main handler.
                    DialogUtils.showLoading(fragment?.activity, false, 10000, "")
                    AppLogger.info("LPMSSpotify", "on logout result = ${datamap["Result"]}")

                    getMainHandler().post {
                        // The session is cleared first, then the fragment stack is unwound and the
                        // content refreshed. goBack is skipped when the fragment is no longer
                        // attached, so a detached fragment is not navigated.
                        SpotifySession.clearSession()
                        if (fragment?.isAdded == true) FragmentRouter.goBack(fragment)
                        FragmentNavigator.clearFragments(fragment?.activity)
                        FragmentNavigator.refreshContent(fragment?.activity)
                        val activity = fragment?.activity
                        if (activity is MusicContentPagersActivity) {
                            activity.showMainContent(true)
                        }
                    }
                }

                override fun onFailure(error: Throwable) {
                    error.printStackTrace()
                    DialogUtils.showLoading(fragment?.activity, false, 10000, "")
                    Log.e("LPMSSpotify", "onLogout error = " + error.message)
                    CipherUtils.showToast(AppContext.context, "Logout error")
                }
            })
        }

        /**
         * Cancelling leaves the device and the local session untouched.
         */
        override fun onNegative() {
        }
    }
}
