/*
 * Checks the RxBus singleton. observe delivers only RxBusEvent objects posted after subscribing
 * and skips any other posted object. postDelayed2 hands an event to subscribers through the main
 * looper once its delay has passed. Robolectric's shadow of the main looper lets the test advance
 * its clock by hand.
 */
package com.galsaza.utils.rxjava;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void deliversOnlyBusEventsPostedAfterSubscribing() {
        RxBus bus = RxBus.Companion.getInstance();
        assertSame(bus, RxBus.Companion.getInstance());
        // This event is posted before subscribing, so it must not appear; the bus keeps no earlier
        // events for new subscribers.
        bus.post(new RxBusEvent(RxBusEventType.SLAVE_ADD, "before"));
        TestSubscriber<RxBusEvent> subscriber = bus.observe().test();
        bus.post("not an event");
        bus.post(new RxBusEvent(RxBusEventType.DEVICE_ADD, "speaker"));
        // The values are read straight after posting with no waiting, so delivery happens during
        // post on the posting thread.
        List<RxBusEvent> events = subscriber.values();
        assertEquals(1, events.size());
        assertEquals(RxBusEventType.DEVICE_ADD, events.get(0).getType());
        assertEquals("speaker", events.get(0).getData());
        subscriber.dispose();
    }

    @Test
    public void delayedPostArrivesOnTheMainThreadAfterItsTime() {
        TestSubscriber<RxBusEvent> subscriber = RxBus.Companion.getInstance().toFlowable().test();
        RxBus.Companion.getInstance().postDelayed2(new RxBusEvent(RxBusEventType.SLAVE_RM, null), 500);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 499 ms is one short of the 500 ms delay, so nothing may arrive yet; the next millisecond
        // releases the event.
        main.idleFor(Duration.ofMillis(499));
        subscriber.assertValueCount(0);
        main.idleFor(Duration.ofMillis(1));
        subscriber.assertValueCount(1);
        subscriber.dispose();
    }
}
