/*
 * Checks BleWriteQueue's ordering, packet splitting and failure handling by enqueuing writes and
 * then advancing the looper of its private worker thread. A recorder turns each k callback into a
 * line in events, so one list holds the full order of progress, completion and failure reports
 * across all writes.
 */
package com.j.ble;

import android.bluetooth.BluetoothGatt;
import android.os.HandlerThread;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.d.a.b.k;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleWriteQueueTest {
    /**
     * Appended to from the queue's worker thread and read on the test thread, which is why a
     * copy-on-write list is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        BleSdkManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private k recorder(final String name) {
        return new k() {
            @Override
            public void a(int total) {
                events.add(name + " done " + total);
            }

            @Override
            public void a(int current, int total, byte[] justWrite) {
                // Records the packet index, the total and the size of the packet just written, for
                // example "first 3/3 5".
                events.add(name + " " + current + "/" + total + " " + justWrite.length);
            }

            @Override
            public void a(BleException exception) {
                events.add(name + " failed " + exception.getDescription());
            }
        };
    }

    private static void runWorker(BleWriteQueue queue) {
        // The worker thread is a private field, read by reflection so that the test can drive its
        // looper.
        HandlerThread thread = ReflectionHelpers.getField(queue, "workerThread");
        // Advances that looper's clock by two seconds and runs every task due by then, which
        // covers all the writes in these tests.
        shadowOf(thread.getLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static BleDevice connectedDevice(String address) {
        BleDevice device = new BleDevice(ShadowBluetoothDevice.newInstance(address), -50, null);
        // Registers the device through com.d.a.a.m().a with a callback that ignores everything.
        // Writes on a device registered this way go through, while the unregistered device in the
        // failure test gets "This device not connect!" for each write.
        com.d.a.a.m().a(device, new com.d.a.b.b() {
            public void a() { }
            public void a(BleDevice bleDevice, BleException exception) { }
            public void a(BleDevice bleDevice, BluetoothGatt gatt, int status) { }
            public void a(boolean active, BleDevice bleDevice, BluetoothGatt gatt, int status) { }
        });
        return device;
    }

    @Test
    public void sendsQueuedWritesInOrderInPackets() {
        BleWriteQueue queue = new BleWriteQueue(connectedDevice("00:00:00:00:01:01"), "svc", "chr");
        // The 45 bytes go out as 20, 20 and 5, so packets hold at most 20 bytes and progress
        // counts from 1.
        queue.enqueueWrite(new byte[45], recorder("first"));
        queue.enqueueWrite(new byte[10], recorder("second"));
        // A write with no recorder is still queued but leaves no trace in events.
        queue.enqueueWrite(new byte[3], null);
        runWorker(queue);
        // The second write starts only after the first has reported done.
        assertEquals(Arrays.asList("first 1/3 20", "first 2/3 20", "first 3/3 5", "first done 3", "second 1/1 10", "second done 1"), events);
        queue.release();
    }

    @Test
    public void failedWriteStillMovesTheQueueOn() {
        BleDevice device = new BleDevice(ShadowBluetoothDevice.newInstance("00:00:00:00:01:02"), -50, null);
        BleWriteQueue queue = new BleWriteQueue(device, "svc", "chr");
        queue.enqueueWrite(new byte[4], recorder("first"));
        // Both writes fail, and the second still runs after the first one's failure.
        queue.enqueueWrite(new byte[4], recorder("second"));
        runWorker(queue);
        assertEquals(Arrays.asList("first failed This device not connect!", "second failed This device not connect!"), events);
        queue.release();
    }

    @Test
    public void withoutCharacteristicNothingIsSent() {
        // With an empty characteristic name, the queue sends nothing and reports nothing, not even
        // a failure.
        BleWriteQueue queue = new BleWriteQueue(connectedDevice("00:00:00:00:01:03"), "svc", "");
        queue.enqueueWrite(new byte[4], recorder("first"));
        runWorker(queue);
        assertEquals(0, events.size());
        queue.release();
    }
}
