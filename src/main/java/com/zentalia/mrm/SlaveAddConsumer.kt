/*
 * Handles bus events while a join's wait task waits for its slave. A SLAVE_ADD notification naming
 * both the join's master and its slave triggers a device-list request to the master. The
 * SlaveListCallback built from this consumer then completes the Single and stops the polling loop
 * through the shared flag and emitter held here.
 */
package com.zentalia.mrm

import com.galsaza.action.DeviceAction
import com.galsaza.action.log.AppLogger
import com.galsaza.model.MRMNotifyBean
import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import com.galsaza.utils.uuid.UuidMatcher
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * RxBus consumer that matches SLAVE_ADD events for the target master-slave pair.
 * Requests the master's slave list to find the newly added slave.
 */
internal class SlaveAddConsumer(
    val parent: SlaveWaitSubscriber,
    val ref: Ref.BooleanRef,
    val emitter: SingleEmitter<String>
) : Consumer<RxBusEvent> {
    override fun accept(event: RxBusEvent) {
        when (event.type) {
            RxBusEventType.SLAVE_ADD -> {
                // The payload of a SLAVE_ADD event is expected to be an MRMNotifyBean, and the
                // cast throws for any other type.
                val data = event.data as MRMNotifyBean
                val masterUuid = data.masterUuid
                val slaveUuid = data.slaveUuid
                // The master and slave come from the join task reached through the wait task. An
                // event that matches only one of the two UUIDs is ignored.
                if (UuidMatcher.getInstance().matches(masterUuid, parent.parent.outer.master.uuid)
                    && UuidMatcher.getInstance().matches(slaveUuid, parent.parent.outer.slave.uuid)
                ) {
                    AppLogger.log("ExampleMRM", "${parent.parent.outer.outer.tag()} SLAVE_ADD masterUuid:$masterUuid  slaveUuid:$slaveUuid")
                    // The callback receives this consumer so it can reach the flag, the emitter
                    // and the target devices.
                    DeviceAction.getDeviceList(parent.parent.outer.master, SlaveListCallback(this))
                }
            }
            else -> {}
        }
    }
}
