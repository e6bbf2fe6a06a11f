/*
 * Removes the slave from the master's group by sending an exit command to the master over HTTP,
 * then waits on an IO thread for confirmation. Once the request succeeds, an RxBus listener
 * handles SLAVE_RM events for this exact master and slave pair. It resets the slave's group fields
 * and re-adds the slave to UpnpDeviceManager. At the same time a loop polls that manager every 2
 * seconds until the slave is found or timeout elapses. The listener sits in disposables, which is
 * cleared on either outcome.
 */
package com.zentalia.mrm

import android.os.SystemClock
import com.galsaza.action.command.CommandBuilder
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.model.MRMNotifyBean
import com.galsaza.service.UpnpDeviceManager
import com.galsaza.utils.LocaleUtils
import com.galsaza.utils.callback.HttpClient2
import com.galsaza.utils.callback.ResponseCallback
import com.galsaza.utils.rxjava.RxBus
import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import com.galsaza.utils.uuid.UuidMatcher
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class ExitGroupTask(master: DeviceItem, slave: DeviceItem) : MrmTask(master, slave) {

    /**
     * Sends the exit command through sendA98Exit whatever the master's status holds, and reports
     * the result later through onComplete or onError.
     */
    override fun execute(onComplete: (String) -> Unit, onError: (Throwable) -> Unit) {
        AppLogger.log(TAG, describeExit())

        val masterStatus = master.devStatus
        masterStatus.isA98()
        sendA98Exit(master, slave, onComplete, onError)
    }

    /**
     * Passes only SLAVE_RM events, so the consumer's when acts only on that branch.
     */
    private object SlaveRmFilter : Predicate<RxBusEvent> {
        override fun test(b: RxBusEvent): Boolean {
            return b.type == RxBusEventType.SLAVE_RM
        }
    }

    private fun sendA98Exit(
        masterDevice: DeviceItem, slaveDevice: DeviceItem,
        onComplete: (String) -> Unit, onError: (Throwable) -> Unit
    ) {
        val client = HttpClient2.getClientFor(masterDevice)
        // The command goes to the master and names the slave by its IP, so the master is the side
        // told to drop the slave.
        val url = CommandBuilder.buildExitCommand(masterDevice, slaveDevice.IP)
        AppLogger.log(TAG, "a98Exit url :$url")
        val headers = ArrayList<HttpClient2.NameValue>()
        headers.add(
            HttpClient2.NameValue(
                "Accept-Language",
                LocaleUtils.acceptLanguage()
            )
        )
        // The response body is ignored, and any success callback starts the wait.
        client.getHeadersAsync(headers, url, object : ResponseCallback() {
            override fun onSuccess(response: Any) {
                Single.create(SingleOnSubscribe<String> { emitter ->
                    val start = SystemClock.elapsedRealtime()
                    // Kept in disposables so the listener is dropped when the poll ends, whether
                    // by success or by timeout.
                    disposables.add(
                        RxBus.Companion.getInstance().observe()
                            .filter(SlaveRmFilter)
                            .subscribe(Consumer { event ->
                                when (event.type) {
                                    RxBusEventType.SLAVE_RM -> {
                                        val rootUuid = event.data as MRMNotifyBean
                                        val masterUuid = rootUuid.masterUuid
                                        val slaveUuid = rootUuid.slaveUuid
                                        AppLogger.log(
                                            TAG,
                                            describeExit() + " SLAVE_RM masterUuid:" + masterUuid + "  slaveUuid:" + slaveUuid
                                        )
                                        // Both UUIDs must match, so SLAVE_RM events for other
                                        // pairs leave this slave untouched.
                                        if (!UuidMatcher.getInstance().matches(slaveUuid, slaveDevice.uuid)
                                            || !UuidMatcher.getInstance().matches(masterUuid, masterDevice.uuid)
                                        ) {
                                            return@Consumer
                                        }
                                        // Clears the slave's membership (group 0, empty Router and
                                        // master_uuid) and sets pendSlave to "master". It then
                                        // re-registers the slave under the event's slaveUuid.
                                        slaveDevice.devStatus.group = 0
                                        slaveDevice.Router = ""
                                        slaveDevice.devStatus.master_uuid = ""
                                        slaveDevice.pendSlave = "master"
                                        UpnpDeviceManager.getInstance()
                                            .addDeviceByUuid(slaveUuid, slaveDevice)
                                    }
                                    else -> {}
                                }
                            })
                    )
                    // The blocking sleep runs on the IO thread the Single subscribes on. Example:
                    // with a timeout of 10000 ms, the manager is checked at about 0, 2, 4, 6 and 8
                    // s before the error. The check passes whenever the manager returns a device
                    // for the slave's uuid, whoever added it.
                    while (SystemClock.elapsedRealtime() - start < timeout) {
                        val dev = UpnpDeviceManager.getInstance()
                            .getDeviceByMatchingUuid(slaveDevice.uuid)
                        if (dev != null) {
                            emitter.onSuccess(dev.uuid)
                            disposables.clear()
                            return@SingleOnSubscribe
                        }
                        Thread.sleep(2000)
                    }
                    emitter.onError(Throwable(describeExit() + " timeout"))
                    disposables.clear()
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(Consumer { s1: String? ->
                        AppLogger.log(TAG, describeExit() + " 成功")
                        // Passes out the fixed "0", not the uuid that the Single emitted.
                        onComplete.invoke("0")
                    }, Consumer { t: Throwable -> onError.invoke(t) })
            }

            override fun onFailure(error: Exception) {
                // A failed request never starts the wait, so no RxBus listener is created in this
                // case.
                onError.invoke(Throwable(describeExit() + " exit command failed:" + error.localizedMessage))
            }
        })
    }

    /**
     * Prefix used in every log line and error message of this task.
     */
    fun describeExit(): String {
        return slave.Name + " 退出 " + master.Name
    }

    companion object {
        private const val TAG = "ZentaliaMRM"
    }

}
