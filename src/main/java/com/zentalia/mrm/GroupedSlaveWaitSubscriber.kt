/*
 * Blocks the subscribing thread until the join task's slave appears, watching two sources. One is
 * a SLAVE_ADD bus subscription added to the shared disposables. The other is a loop that sleeps
 * five seconds and then looks the slave up in SlaveDeviceManager. The loop ends when the flag
 * turns false, when the lookup finds the slave, or with an error once timeoutMillis has elapsed.
 */
package com.zentalia.mrm

import android.os.SystemClock
import com.galsaza.service.SlaveDeviceManager
import com.galsaza.utils.rxjava.RxBus
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import kotlin.jvm.internal.Ref

/**
 * Waits for a slave to appear in SlaveDeviceManager, polling every five seconds,
 * or via RxBus SLAVE_ADD event.
 */
internal class GroupedSlaveWaitSubscriber(
    val parent: MrmGroupJoiner.GroupedJoinTask
) : SingleOnSubscribe<String> {
    override fun subscribe(emitter: SingleEmitter<String>) {
        val startTime = SystemClock.elapsedRealtime()
        // A mutable holder shared with the consumer and the list callback, so either of them can
        // stop this loop.
        val getSlaveSucc = Ref.BooleanRef()
        getSlaveSucc.element = true
        parent.outer.disposables().add(
            RxBus.getInstance().observe().filter(SlaveAddFilterAlt).subscribe(
                GroupedSlaveAddConsumer(this, getSlaveSucc, emitter)
            )
        )
        while (getSlaveSucc.element) {
            // Because this check runs before each five-second sleep, the timeout error can arrive
            // up to about five seconds after the limit.
            if (SystemClock.elapsedRealtime() - startTime >= parent.outer.timeoutMillis()) {
                emitter.onError(Throwable(parent.outer.tag() + " timeout"))
                parent.outer.disposables().clear()
                break
            } else {
                // Sleeping before the lookup means that even an already registered slave is
                // reported no sooner than five seconds in.
                Thread.sleep(5000L)
                val device = SlaveDeviceManager.getInstance().getDeviceByUuid(parent.slave.uuid)
                if (device != null) {
                    emitter.onSuccess(device.uuid)
                    // Returning here leaves the bus subscription in the shared disposables.
                    return
                }
            }
        }
    }
}
