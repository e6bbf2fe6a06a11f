/*
 * Handles the master's device-list reply while a plain join waits for its slave. It finds the
 * entry matching the slave UUID, removes the slave from the regular device stores and adds the
 * entry unchanged to SlaveDeviceManager. It then ends the waiting loop through the shared flag and
 * completes the Single. Unlike the grouped variant, it sets no group or master fields.
 */
package com.zentalia.mrm

import com.galsaza.action.DeviceAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.service.SlaveDeviceManager
import com.galsaza.service.UpnpDeviceManager
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.uuid.UuidMatcher

/**
 * Callback for the master's getSlaveList request while waiting for a slave to be added.
 */
internal class SlaveListCallback(
    private val parent: SlaveAddConsumer
) : DeviceAction.DeviceListCallback {
    override fun onFailure(e: Throwable) {
        // Only the subscriptions are cleared and the emitter is not signalled, so the polling loop
        // is left to succeed or time out.
        parent.parent.parent.outer.outer.disposables().clear()
    }

    override fun onSuccess(devs: List<DeviceItem>) {
        // The first entry whose UUID matches the awaited slave is taken; if none matches, nothing
        // is emitted.
        val foundSlave = devs.firstOrNull { deviceItemSlave ->
            UuidMatcher.getInstance().matches(deviceItemSlave.uuid, parent.parent.parent.outer.slave.uuid)
        }
        if (foundSlave != null) {
            AppLogger.log("ExampleMRM", "${parent.parent.parent.outer.outer.tag()} getSlaveList uuid:${foundSlave.uuid}  ${foundSlave.Name}")
            val slaveIp = foundSlave.IP
            // IP validity decides the store: a valid address removes the slave via
            // UpnpDeviceManager, and anything else via the application service.
            if (IPUtils.isValidIp(slaveIp)) {
                UpnpDeviceManager.getInstance().removeDeviceByMatchingUuid(parent.parent.parent.outer.slave.uuid)
            } else {
                WAApplication.service.removeDeviceByUuid(parent.parent.parent.outer.slave.uuid)
            }
            SlaveDeviceManager.getInstance().addDeviceByUuid(foundSlave.uuid, foundSlave)
            // Setting the flag to false stops the while loop in SlaveWaitSubscriber.
            parent.ref.element = false
            parent.emitter.onSuccess(foundSlave.uuid)
        }
        // This runs on both hit and miss, so after one reply the bus subscription is gone either
        // way.
        parent.parent.parent.outer.outer.disposables().clear()
    }
}
