/*
 * Prompts the user to set up a nearby Bluetooth LE device by showing the device's name and icon, a
 * close button and a connect button, and forwards both actions to a BleDeviceListener. createView
 * builds and themes the views, and showDeviceInfo fills them for a given BleDevice. setConnecting
 * switches the buttons between idle and connecting, posting the connect button's change onto that
 * button's view queue.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bluetooth.ble.data.BleDevice
import com.skin.SkinStrings
import com.galsaza.AudioCastPro.R
import com.galsaza.utils.device.DeviceIconUtils
import config.ThemeColors

class BleDeviceDialog(context: Context, val listener: BleDeviceListener) : BaseDialog(context) {
    override fun createView(): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.ble_device_dialog, null, false)
        closeButton = contentView.findViewById(R.id.iv_close)
        val progressBar: ProgressBar = contentView.findViewById(R.id.progressbar)
        connectButton = contentView.findViewById(R.id.btn_connect)
        titleView = contentView.findViewById(R.id.ble_title)
        tipsView = contentView.findViewById(R.id.ble_tips)
        container = contentView.findViewById(R.id.container)
        tipsView?.text = SkinStrings.getString("newadddevice_Found_a_new_device_nearby__please_set_up_it_")
        // Close dismisses before notifying the listener. Connect leaves the dialog open and
        // switches it to the connecting state before onConnect, so close is not clickable and
        // connect is disabled while the caller connects.
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
                listener.onClose()
            }
        })
        contentView.findViewById<Button>(R.id.btn_connect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setConnecting(true)
                listener.onConnect()
            }
        })
        connectButton = contentView.findViewById(R.id.btn_connect)
        titleView = contentView.findViewById(R.id.ble_title)
        applyTheme(contentView)
        return contentView
    }

    private var closeButton: ImageView? = null
    private var connectButton: Button? = null
    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    private var container: ConstraintLayout? = null

    private fun applyTheme(contentView: View) {
        titleView?.setTextColor(ThemeColors.menuTextColor)
        tipsView?.setTextColor(ThemeColors.menuTextColor)
        connectButton?.setTextColor(ThemeColors.toolbarTextColor)
        SkinStrings.tintDrawable(SkinStrings.getDrawable("close"), ThemeColors.menuTextColor)?.let {
            closeButton?.setImageDrawable(it)
        }
        // The container's background must be a GradientDrawable; its gradient is replaced with
        // three theme row colors and set back on the view.
        val drawable = container?.background as GradientDrawable
        drawable.setColors(intArrayOf(ThemeColors.rowBgColorD, ThemeColors.rowBgColorE, ThemeColors.rowBgColorF))
        container?.background = drawable
        // The dialog starts in the idle state, with close clickable and connect enabled.
        setConnecting(false)
    }

    abstract class BleDeviceListener {
        abstract fun onClose()
        abstract fun onConnect()
    }

    /**
     * A null device leaves the views unchanged. A device with no Bluetooth name gets an empty
     * title, and the icon is looked up from its device type.
     */
    fun showDeviceInfo(bleDevice: BleDevice?) {
        val name = bleDevice?.getDevice()?.name ?: ""
        bleDevice?.apply {
            val deviceType = bleDevice.getDeviceType()
            titleView?.text = name
            val bleDeviceImage = DeviceIconUtils.getIconRes(deviceType)
            contentView.findViewById<ImageView>(R.id.iv_ble_device).setImageResource(bleDeviceImage)
        }
    }

    /**
     * Close is blocked at once, while the connect button's background, enabled flag and label
     * change in a posted runnable that runs later on the UI thread.
     */
    fun setConnecting(connecting: Boolean) {
        val background = SkinStrings.getStateDrawable("btn_background", ThemeColors.highlightColor, "btn_background", ThemeColors.highlightColor)
        closeButton?.isClickable = !connecting
        connectButton?.post(ConnectingStateRunnable(connectButton!!, background, connecting))
    }

}
