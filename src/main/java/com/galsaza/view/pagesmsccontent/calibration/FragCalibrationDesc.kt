/*
 * Shows the introduction page of the calibration flow, which has a next button and a skip button.
 * Next replaces this page in activity_container with a new FragCalibrationTips, and skip finishes
 * the hosting activity. The layout is inflated once per instance. Each time a view is requested,
 * the buttons are looked up again, given click listeners and styled.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.HashMap

class FragCalibrationDesc : Fragment() {
    
    /**
     * Survives onDestroyView, so returning to this page re-binds the existing view tree instead of
     * inflating again.
     */
    private var rootView: View? = null
    private var nextButton: TextView? = null
    /**
     * Typed as View because it only needs a click listener.
     */
    private var skipButton: View? = null
    private var cachedViews: HashMap<*, *>? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_oobe_calibration, null)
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
    
    fun bindViews() {
        nextButton = rootView?.findViewById(R.id.btn_next)
        skipButton = rootView?.findViewById(R.id.btn_skip)
    }
    
    fun setupStyle() {
        applyButtonStyle()
    }
    
    /**
     * The tint combines highlightColor and progressColor into a color state list, and the result
     * is applied to the next button only.
     */
    fun applyButtonStyle() {
        val buttonBg = WAApplication.instance.resources.getDrawable(R.drawable.alexa_button1)
        val tintedDrawable = SkinStrings.tint(
            SkinStrings.wrapDrawable(buttonBg),
            SkinStrings.createColorStateList(ThemeColors.highlightColor, ThemeColors.progressColor)
        )
        nextButton?.background = tintedDrawable
        nextButton?.setTextColor(ThemeColors.toolbarTextColor)
    }
    
    fun setupClickListeners() {
        skipButton?.setOnClickListener {
            activity?.finish()
        }
        // Each click creates a new tips fragment, so that page always starts with its button
        // visible and no timers running.
        nextButton?.setOnClickListener {
            val fragCalibrationTips = FragCalibrationTips()
            FragmentNavigator.showFragment(activity, R.id.activity_container, fragCalibrationTips, false)
        }
    }
    
    fun clearCachedViews() {
        cachedViews?.clear()
    }
}
