package com.galsaza.service;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.ActionCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {
    /** The speaker stand-in: keeps the queues and key list it is given; a queue without a name is refused. */
    private Speaker speaker;
    private DeviceService service;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000009", "127.0.0.1", Speaker.UPNP_PORT).start();
        DeviceItem item = new DeviceItem();
        item.IP = "127.0.0.1";
        // The item has only an IP, and that IP is what points the service at the speaker.
        service = new DeviceService(item);
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    /**
     * Builds one track entry for n.f from a title, an artist and a play URI.
     */
    private static AlbumInfo track(String title, String artist, String uri) {
        AlbumInfo album = new AlbumInfo();
        album.title = title;
        album.artist = artist;
        album.playUri = uri;
        return album;
    }

    /** Result of one action: its outputs, or what stopped it. */
    private static class Outcome implements ActionCallback {
        /**
         * Counted down by either callback, so await returns on success and on failure alike; the
         * fields are volatile because the callback thread writes them and the test thread reads
         * them.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile Map<String, Object> outputs;
        volatile Throwable error;

        @Override
        public void onSuccess(Map<String, Object> map) {
            outputs = map;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
            done.countDown();
        }

        /**
         * Fails the test if neither callback arrives within 10 seconds.
         */
        void await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void playedQueueIsReadBackAsTheCurrentQueue() throws Exception {
        SourceItemBase source = new SourceItemBase();
        source.Name = "Road & Rain";
        source.Source = "Tidal";
        // The title contains angle brackets and the list name an ampersand, so the read-back below
        // shows these characters survive the round trip unchanged.
        String context = n.f(source, Arrays.asList(track("One <live>", "Ann", "http://music/1"), track("Two", "Bob", "http://music/2")));
        Outcome played = new Outcome();
        service.playQueueWithCallback(context, context, source.Name, 2, played);
        played.await();
        // The queue is created first and then played; both actions must arrive in that order.
        assertEquals(Arrays.asList("PlayQueue#CreateQueue", "PlayQueue#PlayQueueWithIndex"), speaker.actions);

        CountDownLatch read = new CountDownLatch(1);
        AtomicReference<SourceCurrentQueueItem> current = new AtomicReference<>();
        // The callback arrives on another thread, so its result is handed over through an
        // AtomicReference and a latch.
        service.browseCurrentQueue(new DeviceService.CurrentQueueCallback() {
            @Override
            public void onResult(SourceCurrentQueueItem queue) {
                current.set(queue);
                read.countDown();
            }
        });
        assertTrue(read.await(10, TimeUnit.SECONDS));
        SourceCurrentQueueItem queue = current.get();
        assertEquals("Road & Rain", queue.Name);
        assertEquals("Tidal", queue.Source);
        assertEquals(2, queue.tracksList.size());
        assertEquals("One <live>", queue.tracksList.get(0).title);
        assertEquals("Bob", queue.tracksList.get(1).artist);
        assertEquals("http://music/2", queue.tracksList.get(1).playUri);
    }

    @Test
    public void refusedQueueIsNotPlayedAndReachesOnError() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        // A queue with an empty name; the test passes only through onError, as onSuccess does
        // nothing.
        service.playQueueWithCallback("<PlayList/>", "<PlayList/>", "", 1, new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
            }

            @Override
            public void onError(Throwable e) {
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // Only the create action was logged, so the refusal stopped the service before it asked
        // the speaker to play.
        assertEquals(Arrays.asList("PlayQueue#CreateQueue"), speaker.actions);
    }

    @Test
    public void presetReplacesTheOldQueueAndStoresTheKeys() throws Exception {
        // Preloads a queue named Old list so its deletion can be seen afterwards.
        speaker.queues.put("Old list", "<PlayList><ListName>Old list</ListName></PlayList>");
        b_2 slot = new b_2();
        slot.a = "New list";
        slot.e_3 = "TuneIn";
        slot.f = true;
        org.teleal.cling.support.playqueue.callback.model.a queue =
                new org.teleal.cling.support.playqueue.callback.model.a("New list", "TuneIn", "http://radio/search");
        queue.a("Old list");
        Outcome stored = new Outcome();
        service.appendTracksToQueue(queue, Arrays.asList(slot), 1, stored);
        stored.await();

        // Delete comes before create, and the key mapping is stored last.
        assertEquals(Arrays.asList("PlayQueue#DeleteQueue", "PlayQueue#CreateQueue", "PlayQueue#SetKeyMapping"), speaker.actions);
        assertTrue(!speaker.queues.containsKey("Old list") && speaker.queues.get("New list").contains("<SearchUrl>http://radio/search</SearchUrl>"));
        // Reads back the stored key mapping with c_2.a; its single entry must carry the same three
        // fields that were set on slot.
        List<b_2> keys = org.teleal.cling.c.a.a.x.c_2.a(speaker.keyMapping);
        assertEquals(1, keys.size());
        assertEquals("New list", keys.get(0).a);
        assertEquals("TuneIn", keys.get(0).e_3);
        assertTrue(keys.get(0).f);
    }

    @Test
    public void controlDeviceInfoGoesToTheDescribedRenderingService() throws Exception {
        // The description URL's host and port must reach the speaker, and the service entry gives
        // the RenderingControl type and control path the call is made against.
        Device device = new Device(new URL("http://127.0.0.1:59152/description.xml"),
                new Service("urn:schemas-upnp-org:service:RenderingControl:1", "/upnp/control/rendercontrol1"));
        Outcome info = new Outcome();
        DeviceService.getControlDeviceInfo(device, info);
        info.await();
        // Both values come back as strings in the outputs map filled by onSuccess.
        assertEquals("1", info.outputs.get("MultiType"));
        assertEquals("0", info.outputs.get("SlaveMask"));
    }
}
