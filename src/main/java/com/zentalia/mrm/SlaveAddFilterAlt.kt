package com.zentalia.mrm

import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import io.reactivex.functions.Predicate

/**
 * Filters RxBus events to only SLAVE_ADD type events.
 */
internal object SlaveAddFilterAlt : Predicate<RxBusEvent> {
    /**
     * Same check as SlaveAddFilter; used by GroupedSlaveWaitSubscriber's bus subscription.
     */
    override fun test(it: RxBusEvent) = it.type == RxBusEventType.SLAVE_ADD
}
