/*
 * Uses SlaveAddFilterAlt as a predicate on the RxBus stream, in plain JUnit without Robolectric.
 * Of three posts, only the SLAVE_ADD RxBusEvent passes, with its data intact; the SLAVE_RM event
 * and a bare String are dropped.
 */
package com.zentalia.mrm;

import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;

import org.junit.Test;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;

public class SlaveAddFilterAltTest {

    @Test
    public void onlySlaveAddEventsPassTheBusFilter() {
        TestSubscriber<RxBusEvent> added = RxBus.Companion.getInstance().observe().filter(SlaveAddFilterAlt.INSTANCE).test();
        RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_RM, "a"));
        RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_ADD, "b"));
        RxBus.Companion.getInstance().post("not an event");
        added.assertValueCount(1);
        assertEquals("b", added.values().get(0).getData());
        // The bus is a shared singleton, so the subscriber is disposed to stop it hearing later
        // posts.
        added.dispose();
    }
}
