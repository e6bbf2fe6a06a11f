/*
 * Builds the device's audio settings page: a fixed-output switch block, an aux out level row, a
 * volume limit row, an S/PDIF quality row and the current audio output row. onCreateView captures
 * lastDevice, inflates the layout once, then finds views, wires clicks and applies theme colors,
 * in that order. onResume fills the volume-limit percentage from the cached device status and asks
 * the device for its aux level and output mode. Tapping a row either opens FragAuxOut, FragSPDIF
 * or FragAudioOutput in R.id.activity_container, or starts VolumeLimitActivity. FragAuxOut and
 * FragAudioOutput receive this fragment first. FragAudioOutput uses it to call setOutputValue
 * after a successful change.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.action.DeviceActions
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.callback.HttpResponse2
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.view.pagesdevcenter.VolumeLimitActivity
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.FeatureFlags
import config.ThemeColors
import java.util.HashMap

class FragAudioSetting : Fragment() {
    private var rootView: View? = null
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleText: TextView? = null
    private var contentLayout: LinearLayout? = null
    private var fixedOutputLabel: TextView? = null
    private var onOffSwitch: Switch? = null
    private var fixedOutputDesc: TextView? = null
    private var auxOutLayout: RelativeLayout? = null
    private var auxLevelLabel: TextView? = null
    private var auxLevelValue: TextView? = null
    private var auxDesc: TextView? = null
    private var volumeLimitLayout: RelativeLayout? = null
    private var spdifLayout: RelativeLayout? = null
    private var volumeLimitLabel: TextView? = null
    private var volumeLimitValue: TextView? = null
    private var auxMoreIcon: ImageView? = null
    private var volumeMoreIcon: ImageView? = null
    private var spdifLabel: TextView? = null
    private var moreIcon3: ImageView? = null
    private var cacheMap: HashMap<*, *>? = null
    /**
     * Reference to lastDevice taken in onCreateView. fetchAuxOutLevel and the volume-limit label
     * read this field, while fetchAudioSetting reads WAApplication.instance.lastDevice afresh on
     * each call.
     */
    private var deviceItem: DeviceItem? = null
    private var outputLayout: RelativeLayout? = null
    private var outputText: TextView? = null
    private var outputMoreIcon: ImageView? = null
    private var outputValue: TextView? = null
    /**
     * Value texts, descriptions and the chevron icons all use the menu text color at 40 percent
     * alpha. The chevron backgrounds are tinted in place, so initViews must already have assigned
     * them.
     */
    private fun applyColors() {
        headerView?.setBackgroundColor(ThemeColors.listBgColor)
        titleText?.setTextColor(ThemeColors.menuTextColor)
        auxLevelLabel?.setTextColor(ThemeColors.menuTextColor)
        volumeLimitLabel?.setTextColor(ThemeColors.menuTextColor)
        outputText?.setTextColor(ThemeColors.menuTextColor)
        spdifLabel?.setTextColor(ThemeColors.menuTextColor)
        fixedOutputLabel?.setTextColor(ThemeColors.menuTextColor)
        fixedOutputDesc?.setTextColor(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        auxDesc?.setTextColor(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        auxLevelValue?.setTextColor(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        volumeLimitValue?.setTextColor(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        outputValue?.setTextColor(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        val background: Drawable? = auxMoreIcon?.background
        background?.setTint(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        val background2: Drawable? = volumeMoreIcon?.background
        background2?.setTint(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        val background3: Drawable? = moreIcon3?.background
        background3?.setTint(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        val background4: Drawable? = outputMoreIcon?.background
        background4?.setTint(SkinStrings.alphaColor(0.4f, ThemeColors.menuTextColor))
        // The switch's own background is removed. Its track is replaced by a skin drawable tinted
        // with a color state list built from inactiveColor and primaryColor. If that drawable
        // comes back null, the existing track stays.
        onOffSwitch?.background = null
        val colorRes: Int = ThemeColors.primaryColor
        onOffSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val checkableDrawable = SkinStrings.tintDrawable(
            SkinStrings.loadDrawable(
                WAApplication.instance,
                0,
                "global_switch_track"
            ),
            SkinStrings.createColorStateList(ThemeColors.inactiveColor, colorRes)
        )
        if (checkableDrawable != null) {
            onOffSwitch?.trackDrawable = checkableDrawable
        }
    }

    /**
     * The back button finishes the whole hosting activity, whereas FragAudioOutput's back button
     * pops through FragmentNavigator.
     */
    fun setClickListeners() {
        backButton?.setOnClickListener {
            val activity = activity
            activity?.finish()
        }
        volumeLimitLayout?.setOnClickListener {
            val intent =
                Intent(activity, VolumeLimitActivity::class.java)
            startActivity(intent)
        }
        // Each tap builds a fresh FragAuxOut and hands it this fragment before it is shown.
        auxOutLayout?.setOnClickListener {
            val fragAuxOut = FragAuxOut()
            fragAuxOut.setAudioSetting(this@FragAudioSetting)
            FragmentNavigator.showFragment(activity, R.id.activity_container, fragAuxOut, true)
        }
        spdifLayout?.setOnClickListener {
            FragmentNavigator.showFragment(
                activity,
                R.id.activity_container,
                FragSPDIF(),
                true
            )
        }
        // The chooser keeps this reference so that a successful change there calls setOutputValue
        // here. The Audio output row then updates without a refetch.
        outputLayout?.setOnClickListener {
            val fragAudioOutput = FragAudioOutput()
            fragAudioOutput.setSettingFragment(this@FragAudioSetting)
            FragmentNavigator.showFragment(activity, R.id.activity_container, fragAudioOutput, true)
        }
    }

    /**
     * Sends the same hardware-mode request as FragAudioOutput.fetchAudioOutput. The body goes to
     * setOutputValue directly inside the callback, whereas fetchAuxOutLevel posts its update
     * through runOnUiThread.
     */
    fun fetchAudioSetting() {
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
                val body = obj.body
                Log.i("SSFGH", "$body ")
                setOutputValue(body)
            }
        })
    }

    /**
     * Queries the deviceItem captured in onCreateView. Unlike the other callbacks, onSuccess does
     * not call super first. When the activity is gone, the reply is dropped.
     */
    fun fetchAuxOutLevel() {
        DeviceActions.getOutputVoltage(deviceItem, object : ResponseCallback() {
            override fun onFailure(exception: Exception) {
                super.onFailure(exception)
            }

            override fun onSuccess(obj: Any?) {
                if (obj == null || obj !is HttpResponse2) {
                    onFailure(Exception("err"))
                    return
                }
                val body = obj.body
                val activity = activity
                if (activity != null) {
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            setAuxLevelValue(body)
                        }
                    })
                }
            }
        })
    }

    fun refreshColors() {
        applyColors()
    }

    /**
     * Must run before applyColors, which tints the chevron backgrounds assigned at the end of this
     * method.
     */
    fun initViews() {
        headerView = rootView?.findViewById<View>(R.id.vheader)
        backButton = headerView?.findViewById<Button>(R.id.vback)
        titleText = headerView?.findViewById<TextView>(R.id.vtitle)
        contentLayout = rootView?.findViewById<LinearLayout>(R.id.vlayout)
        auxOutLayout = rootView?.findViewById<RelativeLayout>(R.id.vlayout1)
        volumeLimitLayout = rootView?.findViewById<RelativeLayout>(R.id.vlayout2)
        fixedOutputLabel = rootView?.findViewById<TextView>(R.id.tv_lab1)
        onOffSwitch = rootView?.findViewById<Switch>(R.id.onOff)
        fixedOutputDesc = rootView?.findViewById<TextView>(R.id.tv_desc1)
        auxLevelLabel = rootView?.findViewById<TextView>(R.id.vtxt1)
        auxLevelValue = rootView?.findViewById<TextView>(R.id.tv_more1)
        auxDesc = rootView?.findViewById<TextView>(R.id.tv_desc2)
        volumeLimitLabel = rootView?.findViewById<TextView>(R.id.vtxt2)
        spdifLabel = rootView?.findViewById<TextView>(R.id.vtxt3)
        volumeLimitValue = rootView?.findViewById<TextView>(R.id.tv_more2)
        auxMoreIcon = rootView?.findViewById<ImageView>(R.id.vmore1)
        volumeMoreIcon = rootView?.findViewById<ImageView>(R.id.vmore2)
        moreIcon3 = rootView?.findViewById<ImageView>(R.id.vmore3)
        spdifLayout = rootView?.findViewById<RelativeLayout>(R.id.vlayout3)
        outputLayout = rootView?.findViewById<RelativeLayout>(R.id.vlayout4)
        outputText = rootView?.findViewById<TextView>(R.id.vtxt4)
        outputMoreIcon = rootView?.findViewById<ImageView>(R.id.vmore4)
        outputValue = rootView?.findViewById<TextView>(R.id.tv_more4)
        titleText?.text = SkinStrings.getString("Audio Settings")
        fixedOutputLabel?.text = SkinStrings.getString("Fixed audio output")
        fixedOutputDesc?.text = SkinStrings.getString("If turn on it, you can only use the audio receiver to control audio output volume, such as speaker remote, amplifier, TV remote and etc, you can\u2019t change it from this app and WiiM device.")
        auxLevelLabel?.text = SkinStrings.getString("Aux out level")
        auxDesc?.text = SkinStrings.getString("It only works for Aux out.")
        auxDesc?.visibility = View.GONE
        volumeLimitLabel?.text = SkinStrings.getString("Volume limit")
        spdifLabel?.text = SkinStrings.getString("SPDIF streaming quality")
        outputText?.text = SkinStrings.getString("Audio output")
        auxMoreIcon?.background = SkinStrings.getDrawable("devicelist_settings_more_default")
        volumeMoreIcon?.background =
            SkinStrings.getDrawable("devicelist_settings_more_default")
        moreIcon3?.background = SkinStrings.getDrawable("devicelist_settings_more_default")
        outputMoreIcon?.background =
            SkinStrings.getDrawable("devicelist_settings_more_default")
        // The fixed-output block is only ever set to VISIBLE here. With the flag off, it keeps
        // whatever visibility the layout XML gives it.
        if (FeatureFlags.fixedAudioOutputEnabled) {
            contentLayout?.visibility = View.VISIBLE
        }
    }

    // The device reports the output either by name ("AUX"/"SPDIF") or by code ("2"/"1").
    fun setOutputValue(audioOutput: String) {
        val textView = outputValue
        when (audioOutput) {
            "AUX", "2" -> textView?.text = "Aux Out"
            "SPDIF", "1" -> textView?.text = "SPDIF"
            else -> {
                textView?.text = ""
            }
        }
    }

    /**
     * Only "1" maps to Normal (1 Vrms). Every other value, including an empty or unexpected body,
     * shows Loud (2 Vrms).
     */
    fun setAuxLevelValue(auxoutType: String) {
        val textView = auxLevelValue
        if (auxoutType == "1") {
            textView?.text = "Normal (1 Vrms)"
        } else {
            textView?.text = "Loud (2 Vrms)"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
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
        // Re-read on every onCreateView, so a device change between visits is picked up when the
        // view is rebuilt.
        deviceItem = WAApplication.instance.lastDevice
        // Inflated once per instance, with no parent. Later calls rerun initViews, the listeners
        // and the colors on the same view objects.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.frag_audio_setting, null as ViewGroup?)
        }
        initViews()
        setClickListeners()
        refreshColors()
        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Built from the cached status, not from a device query. For example, a max_volume of 80
        // reads "80%". With no device or status, the null becomes text and the label reads
        // "null%".
        if (volumeLimitValue != null) {
            volumeLimitValue!!.text =
                (if (deviceItem != null && deviceItem!!.devStatus != null) deviceItem!!.devStatus!!.max_volume else null).toString() + "%"
        }
        // Both requests are sent on every resume, so values changed in a child screen appear after
        // returning here.
        fetchAuxOutLevel()
        fetchAudioSetting()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
