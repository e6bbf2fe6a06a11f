/*
 * Shows the result page of a latency measurement: the measured latency with a Done button on
 * success, or help text with Retry and Later buttons on failure. The creator must call
 * setLatencyMs and setMeasurementSucceeded before the view is built, because bindViews reads both
 * flags only inside onCreateView and fills the texts once. On success, Done finishes the activity.
 * On failure, Retry replaces this page with a new FragCalibrationTips, and Later finishes the
 * activity. The layout is inflated once per instance and then re-bound, restyled and given
 * listeners each time a view is requested.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.HashMap

class FragCalibrationComplete : Fragment() {
    
    /**
     * Kept after onDestroyView, so a recreated view reuses this same tree instead of inflating
     * again.
     */
    private var rootView: View? = null
    private var statusImage: ImageView? = null
    private var latencyText: TextView? = null
    private var instructionText: TextView? = null
    private var titleText: TextView? = null
    private var nextButton: TextView? = null
    private var skipButton: TextView? = null
    private var cachedViews: HashMap<*, *>? = null
    
    /**
     * Defaults used when no setter is called: a success page showing 100 ms.
     */
    private var measurementSucceeded: Boolean = true
    private var latencyMs: Int = 100
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_oobe_calibration_complete, null)
        }
        
        bindViews()
        setupClickListeners()
        setupStyle()
        
        return rootView
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
    
    /**
     * Has effect only if called before onCreateView. FragCalibrationTips calls it right after
     * construction, for example with delay 120.
     */
    fun setLatencyMs(ms: Int) {
        this.latencyMs = ms
    }
    
    fun setMeasurementSucceeded(success: Boolean) {
        this.measurementSucceeded = success
    }
    
    /**
     * Looks up the views and also fills them according to measurementSucceeded, so the page
     * content is fixed at view creation time.
     */
    fun bindViews() {
        statusImage = rootView?.findViewById(R.id.iv1)
        latencyText = rootView?.findViewById(R.id.tv2)
        instructionText = rootView?.findViewById(R.id.tv3)
        titleText = rootView?.findViewById(R.id.tv1)
        skipButton = rootView?.findViewById(R.id.btn_skip)
        nextButton = rootView?.findViewById(R.id.btn_next)
        
        if (measurementSucceeded) {
            statusImage?.setImageResource(R.drawable.deviceaddflow_alternateaddsucess_001_2)
            // With latencyMs 120 this gives " Audio path latency: 120 ms", including the leading
            // space.
            latencyText?.text = String.format(" Audio path latency: %d ms", latencyMs)
            titleText?.text = "Measurement is completed successfully!"
            
            val instruction = String.format(
                "If you want to adjust the latency manually, please go to %s.", 
                "<b>Device->Settings->Sync Audio</b>"
            )
            // The bold menu path is HTML markup, so the string must go through Html.fromHtml to
            // render it as bold instead of showing the tags.
            val spanned = Html.fromHtml(instruction)
            instructionText?.text = spanned
            
            nextButton?.text = "Done"
            // INVISIBLE rather than GONE keeps the skip button's space, so the layout around the
            // next button stays the same.
            skipButton?.visibility = View.INVISIBLE
        } else {
            titleText?.text = "Measurement Failed"
            // Uses <br> for line breaks because Html.fromHtml treats plain newlines as whitespace.
            val failReason = String.format(
                "1. Ensure WiiM Mini is connected with your audio system through AUX OUT (not AUX IN) or SPDIF.<br><br>2. Ensure your speaker is loud.<br><br>3. Or you could press Later button below, go to %s  to adjust the audio latency manually.", 
                "<b>Device->Settings->Sync Audio</b>"
            )
            val spanned = Html.fromHtml(failReason)
            latencyText?.text = spanned
            // Hidden because on failure the reason text goes into latencyText instead.
            instructionText?.visibility = View.GONE
            statusImage?.setImageResource(R.drawable.deviceaddflow_addfail_001_an_2)
            nextButton?.text = "Retry"
            skipButton?.visibility = View.VISIBLE
            skipButton?.text = "Later"
        }
    }
    
    fun setupStyle() {
        applyButtonStyle()
    }
    
    fun applyButtonStyle() {
        // Tints the button background with a color state list built from highlightColor and
        // progressColor. Only the next button is styled.
        val buttonBg = WAApplication.instance.resources.getDrawable(R.drawable.alexa_button1)
        val tintedDrawable = SkinStrings.tint(
            SkinStrings.wrapDrawable(buttonBg),
            SkinStrings.createColorStateList(ThemeColors.highlightColor, ThemeColors.progressColor)
        )
        nextButton?.background = tintedDrawable
        nextButton?.setTextColor(ThemeColors.toolbarTextColor)
    }
    
    fun setupClickListeners() {
        // The same button acts as Done or Retry, depending on measurementSucceeded at the moment
        // of the click.
        nextButton?.setOnClickListener {
            if (measurementSucceeded) {
                activity?.finish()
            } else {
                val fragCalibrationTips = FragCalibrationTips()
                FragmentNavigator.showFragment(activity, R.id.activity_container, fragCalibrationTips, false)
            }
        }
        
        skipButton?.setOnClickListener {
            activity?.finish()
        }
    }
    
    fun clearCachedViews() {
        cachedViews?.clear()
    }
}
