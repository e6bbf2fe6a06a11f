package com.zentalia.mrm

import android.os.Handler
import android.os.Looper
import com.galsaza.model.DeviceItem
import com.galsaza.utils.uuid.UuidMatcher
import config.FeatureFlags
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Groups MRM speakers: the master's slaves left out of the selection leave it (ExitGroupTask),
 * then the selected speakers not yet its slaves join it, one after another. With a result
 * (groupDevicesWithResult, MRM 4.2) the joins are SlaveJoinTasks and the result, on the main
 * thread, is MrmHelper's success key when every task ended well, the diff-version key when the
 * first failure was a speaker whose firmware cannot join the master, and the other-error key for
 * any other first failure. Without (groupDevices, MRM 4.0) the joins go through MrmGroupJoiner,
 * filed grouped under the master's status uuid when FeatureFlags.useDevStatusUuid is on, and the
 * callback hears only that all ended.
 */
object CompatibleMultiRoomManager {

    interface GroupCallback {
        fun onCompleted()
    }

    private const val TAG = "ZentaliaMRM"
    private const val JOIN_TIMEOUT = 30000L
    private val mainHandler = Handler(Looper.getMainLooper())

    fun groupDevices(master: DeviceItem, selected: List<DeviceItem>?, callback: GroupCallback) {
        val chosen = selected ?: emptyList()
        val joiner = MrmGroupJoiner(TAG + " " + master.Name, JOIN_TIMEOUT)
        val joins = joining(master, chosen).map { device ->
            val join = if (FeatureFlags.useDevStatusUuid) {
                joiner.GroupedJoinTask(master, device).join()
            } else {
                joiner.JoinTask(master, device).join()
            }
            join.onErrorReturnItem("")
        }
        runFrom(leaving(master, chosen), 0, MrmHelper.getSuccessKey(), MrmResultCallback {
            Single.concat(joins).toList().subscribeOn(Schedulers.io())
                .subscribe({ mainHandler.post { callback.onCompleted() } }, { mainHandler.post { callback.onCompleted() } })
        })
    }

    fun groupDevicesWithResult(master: DeviceItem, selected: List<DeviceItem>?, callback: MrmResultCallback) {
        val chosen = selected ?: emptyList()
        val tasks = ArrayList<MrmTask>(leaving(master, chosen))
        for (device in joining(master, chosen)) {
            tasks.add(SlaveJoinTask(master, device))
        }
        runFrom(tasks, 0, MrmHelper.getSuccessKey(), callback)
    }

    private fun leaving(master: DeviceItem, chosen: List<DeviceItem>): List<MrmTask> {
        return MrmHelper.findSlaves(master)
            .filter { slave -> chosen.none { UuidMatcher.getInstance().matches(it.uuid, slave.uuid) } }
            .map { ExitGroupTask(master, it) }
    }

    private fun joining(master: DeviceItem, chosen: List<DeviceItem>): List<DeviceItem> {
        val slaves = MrmHelper.findSlaves(master)
        return chosen.filter { device ->
            !UuidMatcher.getInstance().matches(device.uuid, master.uuid)
                    && slaves.none { UuidMatcher.getInstance().matches(it.uuid, device.uuid) }
        }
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
