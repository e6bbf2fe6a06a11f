/*
 * Handles bus events while a grouped join waits for its slave. A SLAVE_ADD notification whose
 * master and slave UUIDs both match the join task's pair triggers a device-list request to the
 * master. The GroupedSlaveListCallback built from this consumer then finishes the wait through the
 * shared flag and emitter held here.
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
 * RxBus consumer that matches SLAVE_ADD events for the target master-slave pair
 * and then requests the master's slave list.
 */
internal class GroupedSlaveAddConsumer(
    val parent: GroupedSlaveWaitSubscriber,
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
                // Both UUIDs must match, so an event for the right master but a different slave is
                // ignored and the wait goes on.
                if (UuidMatcher.getInstance().matches(masterUuid, parent.parent.master.uuid)
                    && UuidMatcher.getInstance().matches(slaveUuid, parent.parent.slave.uuid)) {
                    AppLogger.log("ExampleMRM", "${parent.parent.outer.tag()} SLAVE_ADD masterUuid:$masterUuid  slaveUuid:$slaveUuid")
                    // Passing this lets the callback reach the flag, the emitter and the join
                    // task's master and slave.
                    DeviceAction.getDeviceList(parent.parent.master, GroupedSlaveListCallback(this))
                }
            }
            else -> {}
        }
    }
}
