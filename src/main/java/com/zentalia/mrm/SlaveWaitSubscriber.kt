/*
 * Blocks the subscribing thread until the wait task's slave is present in SlaveDeviceManager. It
 * checks the manager first and sleeps two seconds between misses, while a SLAVE_ADD bus
 * subscription in the shared disposables can end the wait sooner. The Single succeeds with the
 * slave UUID, or fails once timeoutMillis has elapsed.
 */
package com.zentalia.mrm

import android.os.SystemClock
import com.galsaza.service.SlaveDeviceManager
import com.galsaza.utils.rxjava.RxBus
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import kotlin.jvm.internal.Ref

/**
 * Waits for a slave to appear in SlaveDeviceManager by polling or via RxBus SLAVE_ADD event.
 */
internal class SlaveWaitSubscriber(
    val parent: MrmGroupJoiner.JoinTask.WaitTask
) : SingleOnSubscribe<String> {
    override fun subscribe(emitter: SingleEmitter<String>) {
        val startTime = SystemClock.elapsedRealtime()
        // A mutable holder shared with SlaveAddConsumer and SlaveListCallback, so either of them
        // can break this loop.
        val getSlaveSucc = Ref.BooleanRef()
        getSlaveSucc.element = true
        parent.outer.outer.disposables().add(
            RxBus.getInstance().observe().filter(SlaveAddFilter).subscribe(
                SlaveAddConsumer(this, getSlaveSucc, emitter)
            )
        )
        while (getSlaveSucc.element) {
            // The timeout is checked on every pass. With two-second sleeps, the error comes at
            // most about two seconds after the limit.
            if (SystemClock.elapsedRealtime() - startTime >= parent.outer.outer.timeoutMillis()) {
                emitter.onError(Throwable(parent.outer.outer.tag() + " timeout"))
                parent.outer.outer.disposables().clear()
                break
            } else {
                // The lookup runs before any sleep, so a slave already registered completes the
                // wait immediately.
                val device = SlaveDeviceManager.getInstance().getDeviceByUuid(parent.outer.slave.uuid)
                if (device == null) {
                    Thread.sleep(2000L)
                } else {
                    emitter.onSuccess(device.uuid)
                    // Clearing here also disposes the bus subscription, so no late SLAVE_ADD event
                    // starts another list request.
                    parent.outer.outer.disposables().clear()
                    break
                }
            }
        }
    }
}
