/*
 * Keeps app-wide state for a popup offering nearby BLE devices for setup, and drives the flow from
 * scanning to the Wi-Fi setup pages. Each scan hit stops the scan, queues the device and, when no
 * popup is up, goes to showOtaDialog. That method shows it only over a visible search fragment.
 * Closing the popup shows the next queued device or notifies the Listener; connecting leads to the
 * connecting page or the password page. pendingDevice, dialogShowing and the main-thread handler
 * are shared by every step, and reset clears them.
 */
package com.galsaza.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.bluetooth.ble.callback.BleGattCallback
import com.bluetooth.ble.callback.BleScanCallback
import com.bluetooth.ble.data.BleDevice
import com.bluetooth.ble.exception.BleException
import com.lp.ble.manager.BleManager
import com.galsaza.action.log.AppLogger
import com.galsaza.utils.device.ApInfoStore
import com.galsaza.view.pagesdevconfig.devicesForceOTA.view.BleDeviceDialog
import com.galsaza.view.pagesmsccontent.FragMenuContentRT
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Connecting
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3IndicatorNotOn
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3InputPWD
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkNewSearchDevices
import config.FeatureFlags
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.TimeUnit

object BleLinkManager {

    /**
     * Built once in showOtaDialog and reused for every device; reset drops the reference so the
     * next show builds a new one.
     */
    @SuppressLint("StaticFieldLeak")
    private var otaDialog: BleDeviceDialog? = null

    /**
     * True from showOtaDialog until the popup's dismiss listener fires; while true, new devices
     * only wait in deviceQueue.
     */
    private var dialogShowing = false

    private var listener: Listener? = null

    /**
     * While true, startScan does nothing; ScanTimeoutConsumer sets it back to false.
     */
    private var searchPaused = false

    /**
     * Main-thread handler for the delayed Listener notifications; each post first clears all its
     * callbacks, so only the latest notification is pending.
     */
    private var handler = Handler(Looper.getMainLooper())

    // 当前弹窗中展示的设备
    private var pendingDevice:BleDevice? = null

    // 等待弹窗展示的设备队列
    private val deviceQueue = LinkedList<BleDevice>()

    private val disposables = CompositeDisposable()

    fun setDialogShowing(showing: Boolean){
        dialogShowing = showing
    }

    /**
     * Only acts when the flag says the popup is up; the dismissal then runs DismissListener, which
     * clears the flag.
     */
    fun dismissDialog(){
        if(dialogShowing){
            otaDialog?.dismiss()
        }
    }

    fun isDialogShowing():Boolean{
        return dialogShowing
    }

    fun getHandler():Handler{
        return handler
    }

    fun getListener():Listener?{
        return listener
    }

    fun getDeviceQueue():LinkedList<BleDevice>{
        return deviceQueue
    }

    /**
     * Returns to idle: pending notifications and scan timers are cancelled, the queue and listener
     * dropped, and the popup reference released without dismissing it.
     */
    fun reset(){
        searchPaused = false
        dialogShowing = false
        deviceQueue.clear()
        handler.removeCallbacksAndMessages(null)
        listener = null
        pendingDevice = null
        disposables.clear()
        otaDialog = null
    }

    /**
     * Inside LinkDeviceAddActivity the password fragment is swapped in directly; from any other
     * screen the device goes through a static field and the activity starts with LinkLoader set to
     * ble_password. The popup is dismissed last either way.
     */
    fun showPasswordInput(){
        // 处理当前页面不是LinkDeviceAddActivity的情况
        val activity = ActivityUtils.getTopActivity()
        if(activity is LinkDeviceAddActivity){
            val fragInputPWD = FragBLELink3InputPWD().also { it.setBleDevice(pendingDevice) }
            activity.showFragment(fragInputPWD, false)
        }else{
            LinkDeviceAddActivity.bleDevice = pendingDevice
            val intent = Intent(activity, LinkDeviceAddActivity::class.java).apply {
                putExtra("LinkLoader", "ble_password")
            }
            activity.startActivity(intent)
        }
        dismissDialog()
    }

    /**
     * The device becomes pending before any check, so connectDevice targets it even if the popup
     * is not shown. The popup appears only over a live LinkDeviceAddActivity or
     * MusicContentPagersActivity with one of the four search fragments visible; otherwise nothing
     * happens and the device stays queued.
     */
    private fun showOtaDialog(device: BleDevice){
        pendingDevice = device
        val activity = ActivityUtils.getTopActivity()
        if(activity is FragmentActivity) {
            if (activity !is LinkDeviceAddActivity && activity !is MusicContentPagersActivity) return

            if(activity.isDestroyed || activity.isFinishing) return

            val targetFragment = activity.supportFragmentManager.fragments.find { fragment ->
                fragment is FragEasyLinkNewSearchDevices || fragment is FragMenuContentRT || fragment is FragBLELink3SearchBLE || fragment is FragBLELink3IndicatorNotOn
            }
            targetFragment?.let {
                if(!targetFragment.isVisible || !targetFragment.userVisibleHint) return

                if (otaDialog == null) {
                    val listener = OtaCallback()
                    otaDialog = BleDeviceDialog(Utils.getApp(), listener)
                    otaDialog?.setOnDismissListener(DismissListener)
                }
                // Dismissing first lets one popup be reused for a new device; the flag is set
                // afterwards so DismissListener's reset cannot leave it false.
                otaDialog?.dismiss()
                otaDialog?.showDeviceInfo(device)
                dialogShowing = true
                deviceQueue.remove(device)
                otaDialog?.showIn(activity)
                Log.i("MMMMSF", "执行了555")
                // Cancels a pending QueueEmptyRunnable or earlier ShowDialogRunnable, then tells
                // the listener 200 ms later that the popup is shown.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(ShowDialogRunnable, 200)
            }
        }
    }

    fun setSearchPaused(paused: Boolean){
        searchPaused = paused
    }

    /**
     * Only a call with immediate set starts a two-minute timer, and each such call adds another.
     */
    fun startScan(immediate: Boolean){
        if(!BleStatusUtil.isReady()) return
        if(searchPaused) return
        BleManager.getInstance().scan(ScanCallback())
        // 两分钟后自动停止扫描
        if(immediate){
            disposables.add(Flowable.timer(2, TimeUnit.MINUTES, Schedulers.io()).subscribe(ScanTimeoutConsumer))
        }
    }

    /**
     * Runs on an io-scheduler thread when the timer ends: unpauses searching and stops the scan.
     */
    object ScanTimeoutConsumer : Consumer<Long>{
        override fun accept(t: Long?) {
            setSearchPaused(false)
            BleManager.getInstance().stopScan()
        }
    }

    private class ScanCallback : BleScanCallback(){
        override fun onLeScan(bleDevice: BleDevice?) {}

        override fun onScanStarted(success: Boolean) {}

        /**
         * Stops scanning at the first result, so each scan delivers one device. A device with a
         * non-empty address is queued once, by BleDevice equality; it is shown right away if no
         * popup is up, even when it was not queued.
         */
        override fun onScanning(bleDevice: BleDevice?) {
            if (bleDevice == null) return
            val device = bleDevice.bluetoothDevice ?: return
            Log.i("MMMMSF", "welcome to com : ${device.name}")

            BleManager.getInstance().stopScan()

            if(device.address?.isNotEmpty() == true){
                if(!deviceQueue.contains(bleDevice)){
                    deviceQueue.add(bleDevice)
                }
            }

            if(!dialogShowing){
                showOtaDialog(bleDevice)
            }
        }

        override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {}
    }

    class OtaCallback : BleDeviceDialog.BleDeviceListener(){
        /**
         * Shows the first queued device, which showOtaDialog then removes from the queue. With an
         * empty queue, onQueueEmpty is posted 200 ms later after clearing other pending posts.
         */
        override fun onClose() {
            if(deviceQueue.isEmpty()){
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(QueueEmptyRunnable, 200)
                return
            }
            deviceQueue.first().also {
                showOtaDialog(it)
            }
        }

        override fun onConnect() {
            connectDevice()
        }

        object QueueEmptyRunnable : Runnable{
            override fun run() {
                getListener()?.onQueueEmpty()
            }
        }
    }

    /**
     * Any dismissal, by the popup itself or by dismissDialog, clears dialogShowing so the next
     * device can be shown.
     */
    object DismissListener : PopupWindow.OnDismissListener{
        override fun onDismiss() {
            setDialogShowing(false)
        }
    }

    object ShowDialogRunnable : Runnable{
        override fun run() {
            getListener()?.onDialogShown()
        }
    }

    /**
     * Unlike onScanning, adds without a duplicate check.
     */
    fun enqueueDevice(bleDevice: BleDevice){
        deviceQueue.add(bleDevice)
        if(!dialogShowing){
            showOtaDialog(bleDevice)
        }
    }

    fun updateOtaDialog(isConnectedOk: Boolean) {
        otaDialog?.setConnecting(isConnectedOk)
    }

    /**
     * With no pending device nothing happens; the scan is stopped before connecting.
     */
    fun connectDevice() {
        if (pendingDevice == null) return
        AppLogger.debug("BLE-SETUP", "connectDevice: ${pendingDevice?.bluetoothDevice?.name}")
        BleManager.getInstance().stopScan()
        BleManager.getInstance().connect(pendingDevice, ConnectCallback())
    }

    /**
     * Like showPasswordInput, but passes the SSID, password and AP item from apInfo; outside
     * LinkDeviceAddActivity both device and apInfo go through static fields with LinkLoader set to
     * ble_connecting.
     */
    fun showConnectingPage(apInfo: APItemInfo) {
        if (pendingDevice == null) return
        val activity = ActivityUtils.getTopActivity()
        if (activity is LinkDeviceAddActivity) {
            val fragConnecting = FragBLELink3Connecting()
            fragConnecting.setBleDevice(pendingDevice!!)
            fragConnecting.setWifiInfo(apInfo.apItem.ssid, apInfo.password)
            fragConnecting.setApItem(apInfo.apItem)
            activity.showFragment(fragConnecting, false)
        } else {
            LinkDeviceAddActivity.bleDevice = pendingDevice
            LinkDeviceAddActivity.apItemInfo = apInfo
            val intent = Intent(activity, LinkDeviceAddActivity::class.java).apply {
                putExtra("LinkLoader", "ble_connecting")
            }
            activity.startActivity(intent)
        }
        dismissDialog()
    }

    /**
     * 设备连接成功后，能找到当前WiFi的AP信息时进入连接页面，否则进入密码输入页面
     */
    fun onDeviceConnected() {
        // With the flag off the lookup is skipped and the password page always follows.
        if (FeatureFlags.enableBleApInfoLookup) {
            val ssid = WiFiUtils.getConnectedSsid()
            val apInfo = ApInfoStore.findBySsid(ssid)
            AppLogger.debug("BLE-SETUP", "connectSuccess:ssid=$ssid,apInfo=$apInfo")
            if (apInfo != null) {
                showConnectingPage(apInfo)
                return
            }
        }
        showPasswordInput()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Failure only updates the popup; success updates it, then moves to a setup page. Start and
     * disconnect events are ignored.
     */
    class ConnectCallback : BleGattCallback() {
        override fun onStartConnect() {}

        override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
            updateOtaDialog(false)
        }

        override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            updateOtaDialog(true)
            onDeviceConnected()
        }

        override fun onDisConnected(
            isActiveDisConnected: Boolean,
            device: BleDevice,
            gatt: BluetoothGatt?,
            status: Int
        ) {}
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only what it needs; they run on
     * the main looper.
     */
    abstract class Listener{
        open fun onDialogShown(){}
        open fun onQueueEmpty(){}
    }
}
