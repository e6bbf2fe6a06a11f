/*
 * Checks that PlaybackController posts volume events on the RxBus only on a change, typed by
 * direction: of three calls, 12, 12 and 3, only two post, and the drop to 3 posts VOLUME_DOWN.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.utils.rxjava.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {

    @Test
    public void volumeChangesArePostedByDirection() {
        PlaybackController controller = new PlaybackController(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        // Subscribes before register, so every event the controller posts is recorded by its type
        // name.
        Disposable subscription = RxBus.Companion.getInstance().toFlowable().subscribe(event -> events.add(event.getType().name()));
        controller.register();
        controller.onVolumeChanged(12);
        controller.onVolumeChanged(12);
        controller.onVolumeChanged(3);
        controller.unregister();
        // Disposed after unregister, so nothing posted during the calls is missed.
        subscription.dispose();
        // One of the two calls with 12 posts nothing; the second event is the drop from 12 to 3.
        assertEquals(2, events.size());
        assertEquals("VOLUME_DOWN", events.get(1));
    }
}
