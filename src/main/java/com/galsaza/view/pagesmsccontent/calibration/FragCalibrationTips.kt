/*
 * Shows setup tips before a latency measurement. After the user taps next, it waits 15 seconds,
 * then asks the last device for its SyncPlayExtraDelay while a 30-second timeout runs in parallel.
 * The response and the timeout race through one AtomicBoolean: whichever sets it first opens
 * FragCalibrationComplete, with the delay for a valid response or a failure page for the timeout.
 * Both timers are one-shot java.util.Timer tasks, so their callbacks run on timer threads, not the
 * UI thread.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.q
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.action.DeviceActions
import com.galsaza.app.WAApplication
import com.galsaza.utils.callback.HttpResponse2
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

class FragCalibrationTips : Fragment() {
    
    private var rootView: View? = null
    private var tipsText: TextView? = null
    private var loadingLayout: LinearLayout? = null
    private var nextButton: TextView? = null
    private var cachedViews: HashMap<*, *>? = null
    
    /**
     * Counted from the start of fetchSyncDelay, so the failure page appears about 45 seconds after
     * the tap (15 000 + 30 000 ms).
     */
    private val timeoutMs: Long = 30000
    /**
     * Waited once, between the tap and the call to fetchSyncDelay.
     */
    private val retryDelayMs: Long = 15000
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_oobe_calibration_tips, null)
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
        tipsText = rootView?.findViewById(R.id.tv2)
        rootView?.findViewById<ImageView>(R.id.iv1)
        loadingLayout = rootView?.findViewById(R.id.vloading)
        nextButton = rootView?.findViewById(R.id.btn_next)
        
        tipsText?.apply {
            // Plain text, so the \n characters break lines directly without any HTML handling.
            text = 
                "1. Connect WiiM Mini to one audio system through AUX Out or SPDIF. \n" +
                "            \n" +
                "2. WiiM Mini will play a tuning sound for about 30 seconds. Please turn your speaker loud for more accurate measurement. \n" +
                "            \n" +
                "3. Please put the WiiM Mini with your speaker as close as possible for more accurate measurement."
        }
    }
    
    fun setupStyle() {
        applyButtonStyle()
    }
    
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
        nextButton?.setOnClickListener {
            // Hiding the button prevents a second tap from starting another timer and request.
            nextButton?.visibility = View.GONE
            loadingLayout?.visibility = View.VISIBLE
            
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    fetchSyncDelay()
                    // Cancelling from inside its own task ends the timer thread after this run.
                    timer.cancel()
                }
            }, retryDelayMs)
        }
    }
    
    fun fetchSyncDelay() {
        // Shows the failure page unless a valid delay arrives before the timeout
        val done = AtomicBoolean(false)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                // If a valid response has already won, the timeout does nothing.
                if (!done.compareAndSet(false, true)) return
                val errMsg = SkinStrings.getString("adddevice_Wi_Fi_Setup_Timeout")
                WAApplication.instance.showToastAsync(activity, true, errMsg)
                // Navigation is posted to the UI thread. If the fragment is detached, activity is
                // null and nothing happens.
                activity?.runOnUiThread { navigateToComplete(false, 0) }
            }
        }, timeoutMs)
        
        val listItem = WAApplication.instance.lastDevice
        q.a("MUZO-UI", "GetSyncPlayExtraDelay devitem is " + listItem.ssidName)
        
        DeviceActions.getSyncPlayExtraDelay(listItem, object : ResponseCallback() {
            override fun onSuccess(obj: Any) {
                if (obj is HttpResponse2) {
                    val body = obj.body
                    q.a("MUZO-UI", "GetSyncPlayExtraDelay body=$body")
                    // An empty body, a missing key or a non-integer value leaves done false, so
                    // the timeout later shows the failure page.
                    if (!TextUtils.isEmpty(body)) {
                        try {
                            val json = JSONObject(body)
                            val delay = json.getInt("SyncPlayExtraDelay")
                            q.a("MUZO-UI", "GetSyncPlayExtraDelay delay=$delay")
                            // A negative value such as -1 is ignored and the timeout decides the
                            // outcome, while 0 counts as success. Cancelling the timer keeps the
                            // timeout task from ever running.
                            if (delay >= 0 && done.compareAndSet(false, true)) {
                                timer.cancel()
                                navigateToComplete(true, delay)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        q.a("MUZO-UI", "GetSyncPlayExtraDelay body is empty")
                    }
                } else {
                    // A response of another type is passed to onFailure, which does not navigate
                    // either; only the timeout reaches the failure page.
                    onFailure(Exception("err"))
                    q.a("MUZO-UI", "GetSyncPlayExtraDelay response error")
                }
            }
            
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                q.a("MUZO-UI", "GetSyncPlayExtraDelay e=$e")
            }
        })
    }
    
    /**
     * The flags are set before showFragment because FragCalibrationComplete reads them only when
     * its view is created. The timeout passes delay 0, which the failure page never shows.
     */
    fun navigateToComplete(success: Boolean, delay: Int) {
        val fragComplete = FragCalibrationComplete().apply {
            setLatencyMs(delay)
            setMeasurementSucceeded(success)
        }
        FragmentNavigator.showFragment(activity, R.id.activity_container, fragComplete, false)
    }
    
    fun clearCachedViews() {
        cachedViews?.clear()
    }
}
