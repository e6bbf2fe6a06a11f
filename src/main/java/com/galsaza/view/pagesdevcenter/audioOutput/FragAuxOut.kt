/*
 * Shows a page for picking the aux output level and keeps it in step with the connected device.
 * onCreateView reads the current device from WAApplication and inflates the layout once. It then
 * finds the views, asks the device for its current level, wires the clicks and applies the theme
 * colours. Tapping a row sends level 2 or 1 through DeviceActions.setOutputVoltage, and the reply
 * comes back through a ResponseCallback. On success the checkmarks move and the parent
 * FragAudioSetting is told, if setAudioSetting registered one.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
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
import com.galsaza.model.DeviceItem
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.utils.callback.HttpResponse2
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragAuxOut : Fragment() {
    /**
     * Kept across onCreateView calls, so the layout is inflated only once, but the views are
     * looked up again and the listeners set again on every call.
     */
    private var mView: View? = null
    private var vheader: View? = null
    private var vback: Button? = null
    private var vtitle: TitleTextView? = null
    private var vtxt1: TextView? = null
    private var vtxt2: TextView? = null
    private var vcheck1: ImageView? = null
    private var vcheck2: ImageView? = null

    /**
     * Snapshot of the application's device, taken in onCreateView; both loadLevel and sendLevel do
     * nothing while it is null.
     */
    private var lastDevice: DeviceItem? = null
    private var vlayout1: RelativeLayout? = null
    private var vlayout2: RelativeLayout? = null

    /**
     * Stays null until setAudioSetting is called; a successful change then updates only this
     * page's checkmarks.
     */
    private var mAudioSetting: FragAudioSetting? = null

    fun bindViews() {
        vheader = mView?.findViewById(R.id.vheader)
        // The back button and title live inside the header, so they are looked up there rather
        // than in the whole page.
        vback = vheader?.findViewById(R.id.vback)
        vtitle = vheader?.findViewById(R.id.vtitle)
        vtxt1 = mView?.findViewById(R.id.vtxt1)
        vtxt2 = mView?.findViewById(R.id.vtxt2)
        vcheck1 = mView?.findViewById(R.id.vcheck1)
        vcheck2 = mView?.findViewById(R.id.vcheck2)
        vlayout1 = mView?.findViewById(R.id.vlayout1)
        vlayout2 = mView?.findViewById(R.id.vlayout2)

        vtitle?.text = SkinStrings.getString("Aux Out Level")
        vtxt1?.text = SkinStrings.getString("Loud (2 Vrms)")
        vtxt2?.text = SkinStrings.getString("Normal (1 Vrms)")

    }

    fun bindListeners() {
        vback?.setOnClickListener {
            FragmentNavigator.popBack(activity)
        }
        vlayout1?.setOnClickListener {
            // The checkmark moves only after the device accepts the level.
            sendLevel(2)
        }
        vlayout2?.setOnClickListener {
            sendLevel(1)
        }
    }

    // "2" marks the loud level, anything else the normal level
    private fun updateCheckmarks(value: String) {
        // For example, a body of "2" shows the loud checkmark, while "1", an empty body or any
        // other text shows the normal one.
        if (value == "2") {
            vcheck1?.visibility = View.VISIBLE
            vcheck2?.visibility = View.GONE
        } else {
            vcheck1?.visibility = View.GONE
            vcheck2?.visibility = View.VISIBLE
        }
    }

    private fun sendLevel(level: Int) {
        // With no device there is no request, no toast and no checkmark change.
        val device = lastDevice ?: return
        DeviceActions.setOutputVoltage(device, level, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                val message = SkinStrings.getString("Failed")
                WAApplication.instance.showToastAsync(activity, true, message)
            }

            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                // A success whose payload is not an HttpResponse2 is treated as a failure, so the
                // user sees the "Failed" toast and the checkmarks stay where they were.
                if (response !is HttpResponse2) {
                    this.onFailure(Exception("err"))
                    return
                }
                val message = SkinStrings.getString("Success")
                WAApplication.instance.showToastAsync(activity, true, message)
                // The checkmarks and the parent page are updated here, and only after the device
                // accepts the level; the parent receives "2" or "1". If the fragment is detached,
                // activity is null and the update is skipped.
                activity?.runOnUiThread {
                    updateCheckmarks(level.toString())
                    mAudioSetting?.setAuxLevelValue(level.toString())
                }
            }
        })
    }

    private fun loadLevel() {
        val device = lastDevice ?: return
        DeviceActions.getOutputVoltage(device, object : ResponseCallback() {
            override fun onSuccess(result: Any?) {
                if (result is HttpResponse2) {
                    // The raw body goes straight to updateCheckmarks, so a reply of "1" marks the
                    // normal row.
                    val value = result.body
                    activity?.runOnUiThread {
                        updateCheckmarks(value)
                    }
                } else {
                    // This onFailure only calls the base handler, so a bad reply shows no toast
                    // and leaves the checkmarks as the layout set them.
                    this.onFailure(Exception("err"))
                }
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        lastDevice = WAApplication.instance.lastDevice

        if (mView == null) {
            // No parent is passed, so the same View can be returned again when the fragment is
            // shown another time.
            mView = inflater.inflate(R.layout.frag_auxout, null as ViewGroup?)
        }

        bindViews()
        // The level request is asynchronous; its answer arrives later and is applied on the UI
        // thread, after listeners and theme are already set.
        loadLevel()
        bindListeners()
        applyTheme()

        return mView
    }

    private fun applyTheme() {
        vheader?.setBackgroundColor(ThemeColors.headerBgColor)
        vtitle?.setTextColor(ThemeColors.menuTextColor)
        vtxt1?.setTextColor(ThemeColors.menuTextColor)
        vtxt2?.setTextColor(ThemeColors.menuTextColor)
        // The theme tint is applied to the checkmark images' background drawables.
        vcheck1?.background?.setTint(ThemeColors.iconColor)
        vcheck2?.background?.setTint(ThemeColors.iconColor)
    }

    /**
     * The parent page registers itself here so that a confirmed level can be passed back to it.
     */
    fun setAudioSetting(fragment: FragAudioSetting) {
        mAudioSetting = fragment
    }
}
