package com.zentalia.mrm

import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import io.reactivex.functions.Predicate

/**
 * Filters RxBus events to only SLAVE_ADD type events.
 */
internal object SlaveAddFilter : Predicate<RxBusEvent> {
    /**
     * Runs before the consumer, so only SLAVE_ADD events reach accept.
     */
    override fun test(it: RxBusEvent) = it.type == RxBusEventType.SLAVE_ADD
}
