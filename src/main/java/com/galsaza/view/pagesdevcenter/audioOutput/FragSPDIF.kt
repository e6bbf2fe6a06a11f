/*
 * Lets the user choose the maximum SPDIF output sample rate and bit depth and sends the choice to
 * the device. The five rates are split over two RadioGroups that the listeners make behave as a
 * single choice, and the two depths form a third pair. onCreateView inflates the layout once, then
 * binds the views, listeners and colours. Each onResume asks the device for its current cap and
 * checks the matching buttons. Tapping the connect text builds a "rate:bit:0" string from the
 * checked buttons, sends it with setSpdifOutMaxCap and shows a toast with the outcome. Each
 * request uses WAApplication's device as it is at that moment.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.action.DeviceActions
import com.galsaza.app.WAApplication
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.utils.callback.HttpResponse2
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragSPDIF : Fragment() {
    private var mView: View? = null
    /**
     * vrbg1 holds the 48, 88.2 and 96 kHz buttons and vrbg2 the 176.4 and 192 kHz buttons, as the
     * listeners below show.
     */
    private var vrbg1: RadioGroup? = null
    private var vrbg2: RadioGroup? = null
    private var rbh_48: RadioButton? = null
    private var rbh_88: RadioButton? = null
    private var rbh_96: RadioButton? = null
    private var rbh_176: RadioButton? = null
    private var rbh_192: RadioButton? = null
    private var rbb_16: RadioButton? = null
    private var rbb_24: RadioButton? = null

    private var vtxt_connect: TextView? = null
    private var tv_lab1: TextView? = null
    private var tvlab2: TextView? = null
    private var tvlab3: TextView? = null
    private var tvlab4: TextView? = null

    private var vheader: View? = null
    private var vback: Button? = null
    private var vtitle: TitleTextView? = null

    fun bindViews() {
        vheader = mView?.findViewById(R.id.vheader)
        vback = vheader?.findViewById(R.id.vback)
        vtitle = vheader?.findViewById(R.id.vtitle)
        vrbg1 = mView?.findViewById(R.id.vrbg1)
        vrbg2 = mView?.findViewById(R.id.vrbg2)
        rbh_48 = mView?.findViewById(R.id.rbh_48)
        rbh_88 = mView?.findViewById(R.id.rbh_88)
        rbh_96 = mView?.findViewById(R.id.rbh_96)
        rbh_176 = mView?.findViewById(R.id.rbh_176)
        rbh_192 = mView?.findViewById(R.id.rbh_192)
        rbb_16 = mView?.findViewById(R.id.rbb_16)
        rbb_24 = mView?.findViewById(R.id.rbb_24)
        vtxt_connect = mView?.findViewById(R.id.vtxt_connect)
        tv_lab1 = mView?.findViewById(R.id.tv_lab1)
        tvlab2 = mView?.findViewById(R.id.tvlab2)
        tvlab3 = mView?.findViewById(R.id.tvlab3)
        tvlab4 = mView?.findViewById(R.id.tvlab4)
        vtitle?.text = SkinStrings.getString("SPDIF Streaming Quality")
    }

    fun bindListeners() {
        // the two rate groups act as one: checking a rate in one group clears the other
        vrbg1?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbh_48 -> {
                    // The isChecked test confirms the event is a check, not an uncheck, before the
                    // other group is cleared.
                    if (rbh_48?.isChecked == true) vrbg2?.clearCheck()
                }
                R.id.rbh_88 -> {
                    if (rbh_88?.isChecked == true) vrbg2?.clearCheck()
                }
                R.id.rbh_96 -> {
                    if (rbh_96?.isChecked == true) vrbg2?.clearCheck()
                }
            }
        }

        vrbg2?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbh_176 -> {
                    if (rbh_176?.isChecked == true) vrbg1?.clearCheck()
                }
                R.id.rbh_192 -> {
                    if (rbh_192?.isChecked == true) vrbg1?.clearCheck()
                }
            }
        }

        vtxt_connect?.setOnClickListener {
            sendSelection()
        }

        vback?.setOnClickListener {
            FragmentNavigator.popBack(activity)
        }
    }

    fun sendSelection() {
        val device = WAApplication.instance.lastDevice
        // The first checked button wins, in top-to-bottom order; if no rate is checked, 48000 is
        // sent.
        val rate = when {
            rbh_48?.isChecked == true -> "48000"
            rbh_88?.isChecked == true -> "88200"
            rbh_96?.isChecked == true -> "96000"
            rbh_176?.isChecked == true -> "176400"
            rbh_192?.isChecked == true -> "192000"
            else -> "48000"
        }
        // With neither depth checked, 16 is sent.
        val bitDepth = when {
            rbb_16?.isChecked == true -> "16"
            rbb_24?.isChecked == true -> "24"
            else -> "16"
        }
        // For example, 96 kHz with 24-bit produces "96000:24:0"; the third field is always 0.
        DeviceActions.setSpdifOutMaxCap(device, "$rate:$bitDepth:0", object : ResponseCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                WAApplication.instance.showToastAsync(
                    activity, true,
                    SkinStrings.getString("Success")
                )
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
                WAApplication.instance.showToastAsync(
                    activity, true,
                    SkinStrings.getString("Failed")
                )
            }
        })
    }

    fun loadRate() {
        val device = WAApplication.instance.lastDevice
        DeviceActions.getSpdifOutMaxCap(device, object : ResponseCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResponse2) {
                    val value = result.body
                    // the body starts with "<hz>:<bit>"
                    try {
                        // For example, "176400:24:0" gives a rate of "176400" and a bitDepth of
                        // "24", the two characters after the first colon. A body with no colon
                        // makes indexOf return -1, so subSequence throws and the catch below
                        // handles it.
                        val rate = value.subSequence(0, value.indexOf(":")).toString()
                        val bitDepth = value.substring(
                            value.indexOf(":") + 1,
                            value.indexOf(":") + 3
                        )
                        restoreSelection(rate, bitDepth)
                    } catch (e: Exception) {
                        // a malformed body leaves the selection unchanged
                    }
                } else {
                    // A payload that is not an HttpResponse2 goes to onFailure, which only calls
                    // the base handler, so no toast is shown and the buttons keep their current
                    // state.
                    this.onFailure(Exception("err"))
                }
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
            }
        })
    }

    /**
     * A value that matches no button leaves that group as it was. Checking a rate in code fires
     * the group listener, so restoring 192000 also clears any rate checked in vrbg1.
     */
    fun restoreSelection(hz: String, bit: String) {
        when (hz) {
            "48000" -> rbh_48?.isChecked = true
            "88200" -> rbh_88?.isChecked = true
            "96000" -> rbh_96?.isChecked = true
            "176400" -> rbh_176?.isChecked = true
            "192000" -> rbh_192?.isChecked = true
        }
        when (bit) {
            "16" -> rbb_16?.isChecked = true
            "24" -> rbb_24?.isChecked = true
        }
    }

    fun refreshTheme() {
        applyColors()
    }

    fun applyColors() {
        vheader?.setBackgroundColor(ThemeColors.headerBgColor)
        vtitle?.setTextColor(ThemeColors.menuTextColor)
        // The first and fourth labels use the menu text colour at 55% alpha, and the other two use
        // it at full strength.
        tv_lab1?.setTextColor(SkinStrings.withAlpha(0.55f, ThemeColors.menuTextColor))
        tvlab2?.setTextColor(ThemeColors.menuTextColor)
        tvlab3?.setTextColor(ThemeColors.menuTextColor)
        tvlab4?.setTextColor(SkinStrings.withAlpha(0.55f, ThemeColors.menuTextColor))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The View is kept, so on a later onCreateView only the binding and colouring are done
        // again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.frag_audio_spdif, null as ViewGroup?)
        }
        bindViews()
        bindListeners()
        refreshTheme()
        return mView
    }

    override fun onResume() {
        super.onResume()
        // The cap is requested every time the page resumes, so changes made while it was hidden
        // appear when the user returns.
        loadRate()
    }
}
