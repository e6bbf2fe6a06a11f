/*
 * Joins the slave to the master's multiroom group by one of two paths, chosen in execute from
 * MrmHelper.isMrmDevice. If both are MRM devices, a JoinGroup command goes to the slave, and
 * AwaitSlaveAdd waits for a matching SLAVE_ADD, checks the master's device list and polls
 * SlaveDeviceManager until addTimeout. If the master is not MRM, the master's network settings are
 * read and a ConnectMasterAp command goes to the slave. AwaitSlaveJoin then waits for
 * onEventBusRecv to set connected and polls until timeout. The task stays registered on EventBus
 * until the finish or fail wrapper unregisters it.
 */
package com.zentalia.mrm

import android.os.SystemClock
import android.text.TextUtils
import com.galsaza.action.DeviceAction
import com.galsaza.action.command.CommandBuilder
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceInfoParam
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.GetNetWorkItems
import com.galsaza.model.MRMNotifyBean
import com.galsaza.service.SlaveDeviceManager
import com.galsaza.utils.ByteCodec
import com.galsaza.utils.uuid.UuidMatcher
import com.galsaza.utils.callback.HttpClient2
import com.galsaza.utils.callback.RequestHeaders
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.utils.rxjava.RxBus
import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class SlaveJoinTask(master: DeviceItem, slave: DeviceItem) : MrmTask(master, slave) {
    /**
     * Set only by onEventBusRecv, once the master's device list contains the slave, and never
     * reset. AwaitSlaveJoin does not look in SlaveDeviceManager until it is true.
     */
    var connected = false
    /**
     * Holds the RxBus subscription of whichever wait is running. Each wait clears it when it ends,
     * and AwaitSlaveAdd also clears it from its device-list callback.
     */
    val joinDisposables = CompositeDisposable()

    override fun execute(onComplete: (String) -> Unit, onError: (Throwable) -> Unit) {
        AppLogger.log(TAG, describeJoin())

        // Registering before any command is sent lets a notification that arrives while the
        // request is in flight still reach onEventBusRecv. The wrappers unregister before
        // reporting.
        EventBus.getDefault().register(this)
        val finish: (String) -> Unit = { EventBus.getDefault().unregister(this); onComplete.invoke(it) }
        val fail: (Throwable) -> Unit = { EventBus.getDefault().unregister(this); onError.invoke(it) }

        val masterIsMrm = MrmHelper.isMrmDevice(master)
        // Example: an MRM master with a non-MRM slave fails at once, and an MRM master with an MRM
        // slave goes to sendA98Join. Any non-MRM master takes the Wi-Fi path, whatever the slave
        // is.
        if (masterIsMrm
            && !MrmHelper.isMrmDevice(slave)
        ) { // A98 can join A31 but A31 can not join A98
            fail.invoke(Throwable(describeJoin() + " A31 can not join to A98!!!"))
        } else if (masterIsMrm) {
            sendA98Join(master, slave, finish, fail)
        } else {
            joinWithMasterWifi(master, slave, finish, fail)
        }
    }

    fun describeJoin(): String {
        return slave.Name + " 加入 " + master.Name
    }

    /**
     * Receives every MRMNotifyBean posted while the task is registered, on a background thread,
     * and acts only on one naming this master and slave. Registration covers both join paths, so
     * this handler can also add the slave during a JoinGroup join. If the master's list lacks the
     * slave or the fetch fails, connected stays false until another notification arrives or the
     * wait times out.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEventBusRecv(bean: MRMNotifyBean) {
        val masterUuid = bean.masterUuid
        val slaveUuid = bean.slaveUuid
        if (!UuidMatcher.getInstance().matches(masterUuid, master.uuid)
            || !UuidMatcher.getInstance().matches(slaveUuid, slave.uuid)
        ) return
        DeviceAction.getDeviceList(master, object : DeviceAction.DeviceListCallback {
            override fun onSuccess(devs: List<DeviceItem>) {
                val s = devs.firstOrNull {
                    UuidMatcher.getInstance().matches(it.uuid, slaveUuid)
                }
                if (s != null) {
                    AppLogger.log(TAG, describeJoin() + " getSlaveList uuid:" + s.uuid + "  " + s.Name)
                    WAApplication.service.setCurrentUuid(slave.uuid)
                    // Stored under the uuid from the master's list, while AwaitSlaveJoin looks up
                    // task.slave.uuid, so both must resolve to the same key.
                    SlaveDeviceManager.getInstance().addDeviceByUuid(s.uuid, s)
                    connected = true
                }
            }

            override fun onFailure(e: Throwable) {}
        })
    }

    /**
     * Sleeps in 2-second steps until connected is true, then checks SlaveDeviceManager on each
     * step until the slave appears or timeout runs out. Example: with a timeout of 20000 ms and
     * connected set at 7 s, the first lookup comes at about 8 s.
     */
    private class AwaitSlaveJoin(private val task: SlaveJoinTask) : SingleOnSubscribe<String> {
        override fun subscribe(emitter: SingleEmitter<String>) {
            val start = SystemClock.elapsedRealtime()
            task.joinDisposables.add(
                RxBus.Companion.getInstance().observe()
                    .filter(SlaveAddFilter)
                    .subscribe(SlaveAddConsumer)
            )
            while (SystemClock.elapsedRealtime() - start < task.timeout) {
                if (!task.connected) {
                    Thread.sleep(2000)
                } else {
                    val dev = SlaveDeviceManager.getInstance().getDeviceByUuid(task.slave.uuid)
                    if (dev != null) {
                        emitter.onSuccess(dev.uuid)
                        task.joinDisposables.clear()
                        return
                    }
                    Thread.sleep(2000)
                }
            }

            // Also reached when connected was set but the manager never returned the slave before
            // the deadline.
            emitter.onError(Throwable(task.describeJoin() + " timeout"))
            task.joinDisposables.clear()
        }

    }

    /**
     * Waits using addTimeout, and success can come from either side: the SLAVE_ADD handler once
     * the master's list holds the slave, or the poll. The emitter ignores any signal after the
     * first, so whichever side finishes second has no effect.
     */
    private class AwaitSlaveAdd(
        private val task: SlaveJoinTask,
        private val master: DeviceItem,
        private val slave: DeviceItem
    ) : SingleOnSubscribe<String> {
        override fun subscribe(emitter: SingleEmitter<String>) {
            val start = SystemClock.elapsedRealtime()
            var connected = true

            task.joinDisposables.add(
                RxBus.Companion.getInstance().observe()
                    .filter(SlaveAddPredicate)
                    .subscribe { event ->
                        when (event.type) {
                            RxBusEventType.SLAVE_ADD -> {
                                val rootUuid = event.data as MRMNotifyBean

                                val masterUuid = rootUuid.masterUuid
                                val slaveUuid = rootUuid.slaveUuid

                                if (UuidMatcher.getInstance().matches(
                                        masterUuid,
                                        master.uuid
                                    )
                                    && UuidMatcher.getInstance().matches(
                                        slaveUuid,
                                        slave.uuid
                                    )
                                ) {
                                    AppLogger.log(
                                        TAG,
                                        task.describeJoin() + " SLAVE_ADD masterUuid:" + masterUuid + "  slaveUuid:" + slaveUuid
                                    )

                                    DeviceAction.getDeviceList(
                                        master,
                                        object : DeviceAction.DeviceListCallback {
                                            override fun onSuccess(devs: List<DeviceItem>) {
                                                val s = devs.firstOrNull {
                                                    UuidMatcher.getInstance()
                                                        .matches(it.uuid, slave.uuid)
                                                }
                                                if (s != null) {
                                                    AppLogger.log(
                                                        TAG,
                                                        task.describeJoin() + " getSlaveList uuid:" + s.uuid + "  " + s.Name
                                                    )
                                                    // Registers the task's own slave object under
                                                    // slave.uuid, not the entry returned by the master.
                                                    SlaveDeviceManager.getInstance()
                                                        .addDeviceByUuid(slave.uuid, slave)
                                                    connected = false
                                                    emitter.onSuccess(slave.uuid)
                                                }
                                                // Cleared even when the slave is missing from the
                                                // list, so one matching SLAVE_ADD ends event
                                                // listening and leaves only the poll.
                                                task.joinDisposables.clear()
                                            }

                                            override fun onFailure(e: Throwable) {
                                                task.joinDisposables.clear()
                                            }

                                        })
                                }
                            }
                            else -> {}
                        }

                    })
            // Sleeps before each lookup. Example: an addTimeout of 10000 ms gives checks near 2,
            // 4, 6, 8 and 10 s.
            while (SystemClock.elapsedRealtime() - start < task.addTimeout) {
                Thread.sleep(2000)
                val dev = SlaveDeviceManager.getInstance()
                    .getDeviceByUuid(slave.uuid)
                if (dev != null) {
                    emitter.onSuccess(dev.uuid)
                    task.joinDisposables.clear()
                    return
                }
            }
            emitter.onError(Throwable(task.describeJoin() + " timeout"))
            task.joinDisposables.clear()
        }
    }

    /**
     * The request goes to the slave, built from the slave's IP and security setting. It tells the
     * slave to join the master, identified by the master's IP and devStatus uuid.
     */
    private fun sendA98Join(
        masterDevice: DeviceItem,
        slaveDevice: DeviceItem,
        onComplete: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val ip = masterDevice.IP
        val uuid = masterDevice.devStatus.uuid
        val param = DeviceInfoParam()
        param.IP = slaveDevice.IP
        param.security = slaveDevice.devStatus.security
        val url =
            HttpClient2.getDeviceUrl(param) + "multiroom:JoinGroup:IP=" + ip + ":uuid=" + uuid
        AppLogger.log(TAG, "a98Join url :$url")
        val client = HttpClient2.getClientFor(slaveDevice)
        // Kotlin's get operator on the client issues the request with A98JoinCallback as its
        // handler.
        client[url, A98JoinCallback(this, masterDevice, slaveDevice, onComplete, onError)]
    }

    /**
     * A nested class, so the task and the callbacks are passed in. On success it ignores the body,
     * starts AwaitSlaveAdd on an IO thread and reports "0".
     */
    private class A98JoinCallback(
        private val task: SlaveJoinTask,
        private val masterDevice: DeviceItem,
        private val slaveDevice: DeviceItem,
        private val onComplete: (String) -> Unit,
        private val onError: (Throwable) -> Unit
    ) :
        ResponseCallback() {
        override fun onSuccess(response: Any?) {
            Single.create(
                AwaitSlaveAdd(
                    task,
                    masterDevice,
                    slaveDevice
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(Consumer { s1: String ->
                    AppLogger.log(TAG, task.describeJoin() + " 成功")
                    onComplete.invoke("0")
                }, Consumer { e: Throwable ->
                    AppLogger.log(TAG, "ERROR a98Join " + e.localizedMessage)
                    onError.invoke(e)
                })
        }

        override fun onFailure(error: Exception) {
            AppLogger.log(
                TAG,
                "ERROR a98Join " + error.localizedMessage
            )
            onError.invoke(Throwable(task.describeJoin() + " join command failed:" + error.localizedMessage))
        }
    }

    /**
     * On success, the ssid comes from the master's own devStatus.ssid, encoded with ByteCodec and
     * uppercased. Security and password come from the fetched network items. On failure the
     * command is still sent, as an open network with no ssid and an empty password.
     */
    private fun joinWithMasterWifi(
        masterDevice: DeviceItem,
        slaveDevice: DeviceItem,
        onComplete: (String) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        DeviceAction.getNetworkInfo(masterDevice, object : DeviceAction.NetworkItemsCallback {
            override fun onSuccess(workItems: GetNetWorkItems) {
                val masterStatus = masterDevice.devStatus
                // use ConnectMasterAp to join master's wifi
                val ssid: String =
                    ByteCodec.encode(masterStatus.ssid.toByteArray()).uppercase(Locale.getDefault())

                // Counts as secured if secureMode is "1" or any password exists. Example:
                // secureMode "0" with pwd "abc12" gives WPA2PSK/AES and pwd "ABC12".
                val secured = TextUtils.equals(workItems.secureMode, "1") || workItems.pwd.length > 0
                val pwd = workItems.pwd.uppercase(Locale.getDefault())

                var auth = if (secured) "WPA2PSK" else "OPEN"
                val encry = if (secured) "AES" else "NONE"
                val ch = masterStatus.WifiChannel

                var ssidStr = "ssid=$ssid:"
                // When softap_enable is "0", the ssid segment is dropped together with its
                // trailing colon.
                if (TextUtils.equals(workItems.softap_enable, "0")) {
                    ssidStr = ""
                }
                sendConnectMasterAp(
                    masterStatus,
                    ssidStr,
                    ch,
                    auth,
                    encry,
                    pwd,
                    "0",
                    onComplete,
                    onError
                )
            }

            override fun onFailure(arg0: Throwable) {
                AppLogger.log(
                    TAG,
                    "a31Join " + describeJoin() + " pwd command failed:" + arg0.localizedMessage
                )
                val masterStatus = masterDevice.devStatus

                val ch = masterStatus.WifiChannel
                val auth = "OPEN"
                val encry = "NONE"
                val pwd = ""
                sendConnectMasterAp(
                    masterStatus,
                    "",
                    ch,
                    auth,
                    encry,
                    pwd,
                    "0",
                    onComplete,
                    onError
                )
            }
        })
    }

    /**
     * ssidStr carries its own trailing colon, so an empty one still leaves a well-formed string.
     * Example: "", "6", OPEN, NONE and an empty pwd give
     * "ConnectMasterAp:ch=6:auth=OPEN:encry=NONE:pwd=:chext=0:JoinGroupMaster:eth", followed by
     * the master's eth2, apcli0 and uuid. The command is sent to the task's slave.
     */
    private fun sendConnectMasterAp(
        masterStatus: DeviceProperty, ssidStr: String, ch: String, auth: String, encry: String,
        pwd: String, chext: String,
        onComplete: (String) -> Unit, onError: (Throwable) -> Unit
    ) {
        val cmd =
            ("ConnectMasterAp:" + ssidStr + "ch=" + ch + ":auth=" + auth + ":encry=" + encry
                    + ":pwd=" + pwd + ":chext=" + chext + ":JoinGroupMaster:" + "eth"
                    + masterStatus.eth2 + ":wifi" + masterStatus.apcli0 + ":uuid" +
                    masterStatus.uuid)
        val client = HttpClient2.getClientFor(slave)
        val url = CommandBuilder.buildCommand(slave, cmd)
        AppLogger.log(TAG, "a31Join url :$url")
        client.getHeadersAsync(
            RequestHeaders.create(), url,
            ConnectMasterApCallback(this, onComplete, onError)
        )
    }

    /**
     * On success it starts AwaitSlaveJoin and passes on the slave uuid it emits, unlike the
     * JoinGroup path, which reports "0".
     */
    private class ConnectMasterApCallback(
        private val task: SlaveJoinTask,
        private val onComplete: (String) -> Unit,
        private val onError: (Throwable) -> Unit
    ) : ResponseCallback() {
        override fun onSuccess(arg0: Any?) {
            Single.create(AwaitSlaveJoin(task))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    Consumer { s -> onComplete.invoke(s) },
                    Consumer { e ->
                        AppLogger.log(TAG, "a31join error " + e.localizedMessage)
                        onError.invoke(e)
                    }
                )
        }

        override fun onFailure(arg0: Exception) {
            AppLogger.log(
                TAG,
                "a31join error " + arg0.localizedMessage
            )
            onError.invoke(Throwable(task.describeJoin() + "join command failed:" + arg0.localizedMessage))
        }
    }

    /**
     * Used by AwaitSlaveAdd so that only SLAVE_ADD events reach its handler.
     */
    private object SlaveAddPredicate : Predicate<RxBusEvent> {
        override fun test(b: RxBusEvent): Boolean {
            return b.type == RxBusEventType.SLAVE_ADD
        }
    }

    private object SlaveAddConsumer : Consumer<RxBusEvent> {
        override fun accept(eventType: RxBusEvent) {
            when (eventType.type) {
                RxBusEventType.SLAVE_ADD -> {}
                else -> {}
            }
        }
    }

    /**
     * Used by AwaitSlaveJoin, and makes the same test as SlaveAddPredicate.
     */
    private object SlaveAddFilter : Predicate<RxBusEvent> {
        override fun test(b: RxBusEvent): Boolean {
            return b.type == RxBusEventType.SLAVE_ADD
        }
    }

    companion object {
        private const val TAG = "ZentaliaMRM"
    }

}
