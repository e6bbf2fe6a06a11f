/*
 * Shows a two-row chooser for the current device's audio output and marks the active row with a
 * check icon. onCreateView builds the views, then wires clicks and colors. onResume asks the
 * device for its hardware mode and passes the reply body to updateSelection. Tapping a row sends
 * "AUX" or "SPDIF" through DeviceActions.sendKeyEvent and flips the icons at once. On success, the
 * FragAudioSetting given through setSettingFragment, if any, receives the same string so its
 * summary row matches.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.action.DeviceActions
import com.galsaza.app.WAApplication
import com.galsaza.utils.callback.HttpResponse2
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.HashMap

class FragAudioOutput : Fragment() {
    private var rootView: View? = null
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var auxCheckIcon: ImageView? = null
    private var auxLabel: TextView? = null
    private var spdifCheckIcon: ImageView? = null
    private var spdifLabel: TextView? = null
    private var auxLayout: RelativeLayout? = null
    private var spdifLayout: RelativeLayout? = null
    /**
     * Set by FragAudioSetting before this screen is shown. When it stays null, a successful change
     * updates nothing upstream.
     */
    private var settingFragment: FragAudioSetting? = null
    private var cacheMap: HashMap<*, *>? = null

    /**
     * Must run after initViews: every listener is attached through a safe call, so a view not yet
     * looked up silently gets no listener.
     */
    fun setClickListeners() {
        backButton?.setOnClickListener {
            FragmentNavigator.popBack(activity)
        }
        // The icons flip before the device answers. A failed request shows a toast but leaves the
        // new selection on screen.
        auxLayout?.setOnClickListener {
            setAudioOutput("AUX")
            auxCheckIcon?.visibility = View.VISIBLE
            spdifCheckIcon?.visibility = View.INVISIBLE
        }
        spdifLayout?.setOnClickListener {
            setAudioOutput("SPDIF")
            auxCheckIcon?.visibility = View.INVISIBLE
            spdifCheckIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * A null reply, or one that is not an HttpResponse2, goes to onFailure, which here only calls
     * the base handler. In that case the icons keep their previous state.
     */
    fun fetchAudioOutput() {
        val lastDevice = WAApplication.instance.lastDevice
        DeviceActions.getAudioOutputHardwareMode(lastDevice, object : ResponseCallback() {
            override fun onFailure(exception: Exception) {
                super.onFailure(exception)
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                if (obj == null || obj !is HttpResponse2) {
                    onFailure(Exception("err"))
                    return
                }
                updateSelection(obj.body)
            }
        })
    }

    fun applyColors() {
        headerView?.setBackgroundColor(ThemeColors.listBgColor)
        titleText?.setTextColor(ThemeColors.menuTextColor)
        // The tips line uses the menu text color at 55 percent alpha, a dimmer shade of the title
        // color.
        tipsText?.setTextColor(SkinStrings.alphaColor(0.55f, ThemeColors.menuTextColor))
    }

    /**
     * The back button and title are looked up inside headerView, not rootView. Labels come from
     * SkinStrings, keyed by English text.
     */
    fun initViews() {
        headerView = rootView?.findViewById<View>(R.id.vheader)
        backButton = headerView?.findViewById<Button>(R.id.vback)
        titleText = headerView?.findViewById<TextView>(R.id.vtitle)
        tipsText = rootView?.findViewById<TextView>(R.id.vtips)
        auxCheckIcon = rootView?.findViewById<ImageView>(R.id.iv_choose1)
        auxLabel = rootView?.findViewById<TextView>(R.id.tv1)
        spdifCheckIcon = rootView?.findViewById<ImageView>(R.id.iv_choose2)
        spdifLabel = rootView?.findViewById<TextView>(R.id.tv2)
        auxLayout = rootView?.findViewById<RelativeLayout>(R.id.vlayout1)
        spdifLayout = rootView?.findViewById<RelativeLayout>(R.id.vlayout2)
        titleText?.text = SkinStrings.getString("Audio Output")
        tipsText?.text = SkinStrings.getString("Please select a way:")
        auxLabel?.text = SkinStrings.getString("Aux Out")
        spdifLabel?.text = SkinStrings.getString("SPDIF")
    }

    fun refreshColors() {
        applyColors()
    }

    /**
     * params is both the key event sent to the device and the value later passed to
     * FragAudioSetting.setOutputValue, which recognizes "AUX" and "SPDIF".
     */
    fun setAudioOutput(params: String) {
        val lastDevice = WAApplication.instance.lastDevice
        DeviceActions.sendKeyEvent(lastDevice, params, object : ResponseCallback() {
            override fun onFailure(exception: Exception) {
                super.onFailure(exception)
                WAApplication.instance.showToastAsync(
                    activity,
                    true,
                    SkinStrings.getString("Failed")
                )
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                if (obj == null || obj !is HttpResponse2) {
                    onFailure(Exception("err"))
                    return
                }
                val body = obj.body
                Log.i("SSFGH", "parmas=$params body=$body ")
                val activity = activity
                if (activity != null) {
                    // The parent's text view is updated inside runOnUiThread. If the activity is
                    // already gone, that update is dropped, but the success toast below is still
                    // requested.
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            val fragAudioSetting = settingFragment
                            if (fragAudioSetting != null) {
                                fragAudioSetting.setOutputValue(params)
                            }
                        }
                    })
                }
                WAApplication.instance.showToastAsync(
                    activity,
                    true,
                    SkinStrings.getString("Success")
                )
            }
        })
    }

    // The device reports the output either by name ("AUX"/"SPDIF") or by code ("2"/"1").
    fun updateSelection(audioOutput: String) {
        // Example: a reply of "2" checks the aux row, "1" checks SPDIF, and anything else, such as
        // an empty body, hides both icons.
        when (audioOutput) {
            "AUX", "2" -> {
                auxCheckIcon?.visibility = View.VISIBLE
                spdifCheckIcon?.visibility = View.INVISIBLE
            }
            "SPDIF", "1" -> {
                auxCheckIcon?.visibility = View.INVISIBLE
                spdifCheckIcon?.visibility = View.VISIBLE
            }
            else -> {
                auxCheckIcon?.visibility = View.INVISIBLE
                spdifCheckIcon?.visibility = View.INVISIBLE
            }
        }
    }

    fun clearCache() {
        if (cacheMap != null) {
            cacheMap!!.clear()
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // The view is inflated once per fragment instance and reused when the fragment returns, so
        // initViews and setClickListeners run again on the same view objects.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.frag_audio_output, null as ViewGroup?)
        }
        initViews()
        setClickListeners()
        refreshColors()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        fetchAudioOutput()
    }

    fun setSettingFragment(fragment: FragAudioSetting) {
        settingFragment = fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
