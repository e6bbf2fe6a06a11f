/*
 * Runs under Robolectric and uses SlaveAddFilter as a predicate on the RxBus stream. The
 * subscriber is attached before anything is posted. Of a SLAVE_RM event and a SLAVE_ADD event,
 * only the SLAVE_ADD one reaches it, with its data intact.
 */
package com.zentalia.mrm;

import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SlaveAddFilterTest {

    @Test
    public void passesOnlySlaveAddEventsFromTheBus() {
        TestSubscriber<RxBusEvent> subscriber = RxBus.Companion.getInstance().observe()
                .filter(SlaveAddFilter.INSTANCE).test();
        RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_RM, "a"));
        RxBus.Companion.getInstance().post(new RxBusEvent(RxBusEventType.SLAVE_ADD, "b"));
        subscriber.assertValueCount(1);
        assertEquals("b", subscriber.values().get(0).getData());
        // Disposed so the shared bus singleton no longer delivers to this subscriber.
        subscriber.dispose();
    }
}
