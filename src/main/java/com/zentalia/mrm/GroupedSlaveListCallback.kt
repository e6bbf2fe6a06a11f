/*
 * Handles the master's device-list reply for a grouped join. It takes the entry matching the
 * awaited slave, removes that slave from the regular device stores and re-registers it in
 * SlaveDeviceManager, marked as grouped under the master. It then stops the waiting loop through
 * the shared flag and completes the Single with the slave UUID. The shared disposables are cleared
 * on every outcome.
 */
package com.zentalia.mrm

import com.galsaza.action.DeviceAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.service.SlaveDeviceManager
import com.galsaza.service.UpnpDeviceManager
import com.galsaza.utils.uuid.UuidMatcher

/**
 * Like [SlaveListCallback], but also marks the found slave as grouped under the master.
 */
internal class GroupedSlaveListCallback(
    private val parent: GroupedSlaveAddConsumer
) : DeviceAction.DeviceListCallback {
    override fun onFailure(e: Throwable) {
        // Only the subscriptions are cleared here and the emitter is not signalled, so the polling
        // loop keeps running until it finds the slave or times out.
        parent.parent.parent.outer.disposables().clear()
    }

    override fun onSuccess(devs: List<DeviceItem>) {
        // Only the first entry whose UUID matches is used; if nothing matches, no success is
        // emitted.
        val slave = devs.firstOrNull { deviceItem ->
            UuidMatcher.getInstance().matches(deviceItem.uuid, parent.parent.parent.slave.uuid)
        }
        if (slave != null) {
            AppLogger.log("ExampleMRM", "${parent.parent.parent.outer.tag()} getSlaveList uuid:${slave.uuid}  ${slave.Name}")
            // The IP prefix decides which store the slave is removed from: addresses starting with
            // it go through the application service, and all others through UpnpDeviceManager.
            if (slave.IP.startsWith("10.10.10")) {
                WAApplication.service.removeDeviceByUuid(parent.parent.parent.slave.uuid)
            } else {
                UpnpDeviceManager.getInstance().removeDeviceByMatchingUuid(parent.parent.parent.slave.uuid)
            }
            // Both master_uuid and Router take the master's devStatus UUID, the fields that
            // MrmHelper's slave matching compares.
            val master = parent.parent.parent.master.devStatus.uuid
            slave.devStatus.group = 1
            slave.devStatus.master_uuid = master
            slave.Router = master
            slave.pendSlave = "slave"
            SlaveDeviceManager.getInstance().addDeviceByUuid(slave.uuid, slave)
            // Setting the flag to false ends the while loop in GroupedSlaveWaitSubscriber.
            parent.ref.element = false
            parent.emitter.onSuccess(slave.uuid)
        }
        // This runs whether or not the slave was found, so a miss still ends the bus subscription
        // and leaves only polling.
        parent.parent.parent.outer.disposables().clear()
    }
}
