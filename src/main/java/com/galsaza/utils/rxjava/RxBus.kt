/*
 * Serves as a process-wide event bus: post pushes any object into a serialized PublishRelay, and
 * observe exposes a Flowable that keeps only RxBusEvent instances, cast to that type, buffering
 * when a subscriber lags. A subscriber sees only events posted after it subscribes. The single
 * instance is created lazily by the companion getter.
 */
package com.galsaza.utils.rxjava

import android.os.Handler
import android.os.Looper
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class RxBus private constructor() {
    /**
     * toSerialized lets post be called from several threads at once without breaking the relay's
     * sequential delivery.
     */
    private val bus: Relay<Any> = PublishRelay.create<Any>().toSerialized()
    fun post(event: Any) {
        bus.accept(event)
    }

    fun postDelayed2(event: Any, time: Int) {
        // time is in milliseconds, and the event is accepted on the main thread when it fires.
        Handler(Looper.getMainLooper()).postDelayed({ bus.accept(event) }, time.toLong())
    }

    fun observe(): Flowable<RxBusEvent> {
        return bus.toFlowable(BackpressureStrategy.BUFFER).filter(BusEventFilter).map(BusEventMapper)
    }

    fun toFlowable(): Flowable<RxBusEvent> = observe()

    private object BusEventFilter : Predicate<Any> {
        override fun test(t: Any): Boolean {
            return t is RxBusEvent
        }
    }

    private object BusEventMapper : Function<Any, RxBusEvent> {
        override fun apply(t: Any): RxBusEvent {
            return t as RxBusEvent
        }
    }

    companion object {
        private var instance: RxBus? = null
            /**
             * Creates the RxBus on first read and returns that same object on every later read.
             */
            @JvmName("getOrCreate") get() {
                if (field == null) {
                    field = RxBus()
                }
                return field
            }
        /**
         * Reads through the getter above, so the cast never sees null.
         */
        fun getInstance(): RxBus = instance as RxBus
    }

}
