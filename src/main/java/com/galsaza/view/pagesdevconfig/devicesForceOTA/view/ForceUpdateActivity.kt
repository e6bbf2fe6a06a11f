/*
 * Runs a forced firmware update for every device that OTAUtil reports as needing one, listing each
 * device with its progress and blocking back navigation until all have finished. Tapping the
 * update button calls startOta for each device, which picks an OTA implementation and routes its
 * callbacks to updateOtaStatus, markOtaSuccess or markOtaFailed. These change the device's
 * updateInfo and refresh its row. completedCount tracks how many devices have finished and is
 * shared by the callbacks, retries and the button; its changes in onDeviceFinished and in the
 * retry handler run under the activity's monitor.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.device.ota.model.OtaStatus
import com.device.ota.model.OtaTask
import com.zentalia.ota.presenter.ZentaliaOTAA31
import com.zentalia.ota.presenter.OtaPresenter
import com.zentalia.ota.presenter.OtaPresenterListener
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.LanguageUtils
import com.galsaza.view.pagesdevconfig.devicesForceOTA.adapter.UpdateDeviceAdapter
import com.galsaza.view.pagesdevconfig.devicesForceOTA.model.OTAUtil
import com.galsaza.view.pagesmsccontent.FeedbackActivity
import config.ThemeColors

class ForceUpdateActivity : AppCompatActivity() {
    /**
     * The list is read once, and its order gives the row positions that startOta later passes to
     * notifyItemChanged.
     */
    private val deviceList by lazy {
        OTAUtil.allDevicesNeedOTA
    }
    private val newVersion by lazy {
        // The version is taken from the first device only, and is empty when no device needs an
        // update.
        if (deviceList.isEmpty()) "" else OTAUtil.getDeviceDestVersion(deviceList.first())
    }
    private lateinit var adapter: UpdateDeviceAdapter
    /**
     * Counts devices that ended in success or failure, and a retry decrements it. With three
     * devices, two successes and one failure give 3, which enables Done; retrying the failed one
     * drops the count to 2 until that run ends.
     */
    private var completedCount = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_ota)
        com.h.a.b_2.c(this@ForceUpdateActivity, 40)
        applyTheme()
        initViews()
        logDeviceVersions()
    }

    private fun logDeviceVersions() = deviceList.forEach {
        // A null devStatus prints as null.null in the log.
        val deviceVersion = "${it.devStatus?.firmware}.${it.devStatus?.mcu_ver}"
        AppLogger.info(TAG, "ForceUpdateActivity:deviceName=${it.ssidName},deviceVersion=$deviceVersion,destVersion=$newVersion: hasNewVersion")
    }

    private fun applyTheme() {
        findViewById<TextView>(R.id.update_title).setTextColor(ThemeColors.menuTextColor)
        findViewById<TextView>(R.id.update_tips).setTextColor(ThemeColors.menuTextColor)
        SkinStrings.getStateDrawable("btn_background", ThemeColors.highlightColor, "btn_background", ThemeColors.progressColor) ?.let {
            findViewById<TextView>(R.id.btn_update).background = it
        }
        findViewById<TextView>(R.id.btn_update).setTextColor(ThemeColors.toolbarTextColor)
        findViewById<TextView>(R.id.feedback).setTextColor(ThemeColors.menuTextColor)
        // Simplified Chinese joins the two feedback phrases with no space, while other languages
        // get one space between them.
        val isSimpleChinese = LanguageUtils.isSimplifiedChinese()
        SpanUtils
            .a(findViewById<TextView>(R.id.feedback))
            .a(SkinStrings.getString("adddevice_Any_Problems_")).a(ThemeColors.menuTextColor)
            .a(if (isSimpleChinese) "" else " ")
            .a(SkinStrings.getString("adddevice_Give_Us_Feedback")).a(ThemeColors.switchOnColor)
            .a()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.update_tips).text = OTAUtil.getUpdateTipsForceUpdate(newVersion)
        adapter = UpdateDeviceAdapter(deviceList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // rows without a change animation.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        findViewById<TextView>(R.id.btn_update).text = SkinStrings.getString("devicelist_update_all")
        findViewById<TextView>(R.id.btn_update).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startUpdating()
            }
        })
        findViewById<TextView>(R.id.feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@ForceUpdateActivity, FeedbackActivity::class.java))
            }
        })
        adapter.addChildClickViewIds(R.id.update_retry)
        // The retry continues only when NetworkUtils.a reports true for the device's IP; otherwise
        // ToastUtils.a is called with Device Offline.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val deviceItem = adapter.getItem(position) as DeviceItem
            NetworkUtils.a(deviceItem.IP) { t ->
                if (t) {
                    // Locks the same monitor as the @Synchronized onDeviceFinished, so another
                    // device finishing cannot interleave with this state change and count
                    // decrement.
                    synchronized(this@ForceUpdateActivity) {
                        // A failed row was already counted as finished, so the retry takes it back out.
                        if (deviceItem.updateInfo.state == 3) {
                            deviceItem.updateInfo.state = 2
                            completedCount--
                            findViewById<TextView>(R.id.btn_update).isEnabled = false
                            findViewById<TextView>(R.id.btn_update).text = SkinStrings.getString("devicelist_Updating")
                        }
                    }
                    // Restarts the update for this row; the block above changes state and count
                    // only when the row was in state 3.
                    startOta(position, deviceItem)
                } else {
                    ToastUtils.a("Device Offline")
                }
            }
        }
    }


    /**
     * Together with onResume, this keeps the screen on only while the activity is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun startUpdating() {
        // Once every device has finished, the button reads Done and a tap closes the screen; with
        // no devices this holds at once.
        if (completedCount >= deviceList.size) {
            finish()
            return
        }
        findViewById<TextView>(R.id.btn_update).isEnabled = false
        findViewById<TextView>(R.id.btn_update).text = SkinStrings.getString("devicelist_Updating")
        // keepAlive stays true until onDestroy clears it.
        WAApplication.keepAlive = true
        OTAUtil.onForceUpdateStart()
        AppLogger.debug(TAG, "ForceUpdateActivity:clickUpdate: start Updating...")
        // Calls startOta for each device in list order, passing its index so that callbacks can
        // refresh the right row.
        deviceList.forEachIndexed { index, deviceItem ->
            startOta(index, deviceItem)
        }
    }

    /**
     * Back is ignored until every device has finished, whatever the outcome.
     */
    override fun onBackPressed() {
        if (completedCount >= deviceList.size) {
            super.onBackPressed()
        }
    }

    /**
     * The index is the adapter position; each callback updates device.updateInfo and refreshes
     * that row.
     */
    private fun startOta(index: Int, device: DeviceItem) {
        // Devices with bHasgc4aVer or hardware "A98" use OtaPresenter, and all others use
        // ZentaliaOTAA31.
        if (device.devStatus.bHasgc4aVer || device.devStatus.hardware == "A98") {
            OtaPresenter(device, OtaTask(), object : OtaPresenterListener {
                override fun onOtaSuccess(item: DeviceItem) {
                    markOtaSuccess(device, index)
                }

                override fun onOtaFailed(status: OtaStatus?) {
                    markOtaFailed(device, index, "$status")
                }

                override fun onOtaStatusUpdated(status: OtaStatus?) {
                    updateOtaStatus(status, device, index)
                }
            }).start()
        } else {     //a31_ota
            ZentaliaOTAA31().startUpgrade(device, object : ZentaliaOTAA31.OtaListener{
                override fun onOtaSuccess(item: DeviceItem?) {
                    markOtaSuccess(device, index)
                }

                override fun onOtaStatusUpdated(status: OtaStatus?) {
                    updateOtaStatus(status, device, index)
                }

                override fun onOtaError(status: OtaStatus?, e: Exception?) {

                }

                override fun onOtaFailed(e: Exception?) {
                    markOtaFailed(device, index, e?.message)
                }
            })
        }
    }

    private fun updateOtaStatus(
        status: OtaStatus?,
        device: DeviceItem,
        index: Int
    ) {
        status ?: return
        AppLogger.debug(TAG, "ForceUpdateActivity:otaStatusUpdated: ${device.Name} : $status ")
        val progressMcu = status.getMcuProgress()
        val progressSpi = status.getSpiProgress()
        val progressMcuSpi = status.getMcuSpiProgress()
        // Progress is the integer mean of the three parts: MCU 90, SPI 60 and MCU-SPI 30 give 180
        // / 3 = 60.
        val progress = (progressMcu + progressSpi + progressMcuSpi) / 3
        device.updateInfo.progress = progress
        // Any status update puts the row back into state 2.
        device.updateInfo.state = 2
        adapter.notifyItemChanged(index)
    }

    /**
     * A failure counts as finished just like a success, so the last device failing still enables
     * Done.
     */
    private fun markOtaFailed(device: DeviceItem, index: Int, errorMsg: String?) {
        AppLogger.info(TAG, "ForceUpdateActivity:otaFailed:deviceName=${device.Name}: otaFailed: $errorMsg")
        device.updateInfo.state = 3
        adapter.notifyItemChanged(index)
        onDeviceFinished()
    }

    /**
     * Re-enables the button and shows Done once the count reaches the list size.
     */
    @Synchronized
    fun onDeviceFinished() {
        completedCount++
        if (completedCount >= deviceList.size) {
            findViewById<TextView>(R.id.btn_update).isEnabled = true
            findViewById<TextView>(R.id.btn_update).text = SkinStrings.getString("devicelist_Done")
        }
    }

    private fun markOtaSuccess(device: DeviceItem, index: Int) {
        AppLogger.info(TAG, "ForceUpdateActivity:otaSuccess:deviceName=${device.Name}: otaSuccess")
        device.updateInfo.state = 4
        adapter.notifyItemChanged(index)
        onDeviceFinished()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set by startUpdating, even if no update was started.
        WAApplication.keepAlive = false
    }

    companion object {
        private const val TAG = "OTA"
    }

}
