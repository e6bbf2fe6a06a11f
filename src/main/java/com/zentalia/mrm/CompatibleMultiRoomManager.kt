package com.zentalia.mrm

import android.os.Handler
import android.os.Looper
import com.galsaza.model.DeviceItem
import com.galsaza.utils.uuid.UuidMatcher

/**
 * Groups MRM speakers: the master's slaves left out of the selection leave it (ExitGroupTask),
 * then the selected speakers not yet its slaves join it (SlaveJoinTask), one task after another.
 * The result, on the main thread, is MrmHelper's success key when every task ended well, the
 * diff-version key when the first failure was a speaker whose firmware cannot join the master,
 * and the other-error key for any other first failure.
 */
object CompatibleMultiRoomManager {

    interface GroupCallback {
        fun onCompleted()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun groupDevices(master: DeviceItem, selected: List<DeviceItem>?, callback: GroupCallback) {
        groupDevicesWithResult(master, selected, MrmResultCallback { callback.onCompleted() })
    }

    fun groupDevicesWithResult(master: DeviceItem, selected: List<DeviceItem>?, callback: MrmResultCallback) {
        val chosen = selected ?: emptyList()
        val slaves = MrmHelper.findSlaves(master)
        val tasks = ArrayList<MrmTask>()
        for (slave in slaves) {
            if (chosen.none { UuidMatcher.getInstance().matches(it.uuid, slave.uuid) }) {
                tasks.add(ExitGroupTask(master, slave))
            }
        }
        for (device in chosen) {
            if (UuidMatcher.getInstance().matches(device.uuid, master.uuid)
                || slaves.any { UuidMatcher.getInstance().matches(it.uuid, device.uuid) }) {
                continue
            }
            tasks.add(SlaveJoinTask(master, device))
        }
        runFrom(tasks, 0, MrmHelper.getSuccessKey(), callback)
    }

    private fun runFrom(tasks: List<MrmTask>, index: Int, result: String, callback: MrmResultCallback) {
        if (index == tasks.size) {
            mainHandler.post { callback.onResult(result) }
            return
        }
        tasks[index].execute({
            runFrom(tasks, index + 1, result, callback)
        }, { error ->
            val failure = if (error.message?.contains("can not join") == true) {
                MrmHelper.getDiffVersionKey()
            } else {
                MrmHelper.getOtherErrorKey()
            }
            runFrom(tasks, index + 1, if (result == MrmHelper.getSuccessKey()) failure else result, callback)
        })
    }
}
