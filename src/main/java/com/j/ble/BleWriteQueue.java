/*
 * Serializes writes of byte packets to one characteristic of one device through its own worker
 * thread. enqueueWrite may be called from any thread: it stores an optional per-packet callback in
 * a concurrent map and posts the packet as message 52. As a result, the FIFO queue and the writing
 * flag are touched only on the worker thread. Message 51 takes the head packet and writes it, and
 * the finish and failure overrides schedule the next 51 200 ms later, so packets go out one at a
 * time in enqueue order.
 */
package com.j.ble;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;
import com.d.a.b.k;
import com.device.ble.util.HexUtils;
import com.device.ble.util.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class BleWriteQueue {

    private Queue<byte[]> dataQueue;
    boolean splitWrite = false;

    private HandlerThread workerThread;
    private Handler handler;

    private BleDevice device;
    private String serviceUuid = "";
    private String characteristicUuid = "";
    /**
     * Keyed by the array's identity hash, so a callback is found only for the very array that was
     * enqueued. Enqueueing the same array again before it is written replaces the earlier
     * callback.
     */
    private Map<String, k> callbacks = new ConcurrentHashMap<>();
    /**
     * True from the moment a packet is polled until a 51 finds the queue empty. While it is true,
     * a new packet is only queued and waits for the chain.
     */
    private boolean writing = false;

    public BleWriteQueue(BleDevice dev, String serviceUuid1, String characteristicUuid1) {
        device = dev;
        serviceUuid = serviceUuid1;
        characteristicUuid = characteristicUuid1;
        dataQueue = new LinkedList<>();

        workerThread = new HandlerThread("RequestManger");
        workerThread.start();

        handler = new Handler(workerThread.getLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 51 writes the head of the queue and 52 adds a packet. Only a packet that arrives
                // on an empty queue with no write in progress starts a delayed 51. After that, the write's own overrides
                // schedule each next packet.
                switch (msg.what) {
                    //由于回调 write callback ，就从队列中取数据写来达到将写入命令间隔开的过程
                    case 51:
                        processQueue();
                        break;
                    case 52:
                        final byte[] queue = (byte[]) msg.obj;
                        // Suppose packets A and B are sent quickly. A finds an idle, empty queue
                        // and schedules 51 at 200 ms; B is only queued. The 51 writes A, and A's
                        // finish schedules a 51 that writes B. B's finish schedules a 51 that
                        // finds nothing and clears writing.
                        if (dataQueue.size() == 0 && !writing) {
                            dataQueue.offer(queue);
                            Message newMsg = handler.obtainMessage(51);
                            handler.sendMessageDelayed(newMsg, 200); //提交一个 Message
                            break;
                        }
                        dataQueue.offer(queue);
                        break;
                }
            }
        };
    }

    private String getLogTag() {
        String TAG = "RequestManger";
        if (device == null) {
            return TAG;
        }
        return TAG + " [" + device.d() + "] ";
    }

    private void processQueue() {
        if (dataQueue == null) {
            return;
        }
        LogUtils.d(getLogTag(), "writeRequest  mDataQueue: " + dataQueue);
        // An empty poll is the normal end of the chain, although it is logged at error level.
        final byte[] data = dataQueue.poll();
        if (data == null) {
            writing = false;
            LogUtils.e(getLogTag(), "writeRequest data is empty");
            return;
        }
        writing = true;

        // Removed as the packet is taken, so each stored callback serves at most one write.
        final k callback = callbacks.remove(String.valueOf(data.hashCode()));

        writeCharacteristic(data, true, false, BleSdkManager.getInstance().getWriteInterval(), new k() {
            @Override
            public void a(int total) {
                LogUtils.d(getLogTag(), "onWriteFinished   " + data + "   mDataQueue: " + dataQueue);
                if (callback != null) {
                    callback.a(total);
                }
                // The next packet goes 200 ms after this override runs. If the queue is empty by
                // then, the write ends and the next enqueue restarts the chain.
                Message newMsg = handler.obtainMessage(51);
                handler.sendMessageDelayed(newMsg, 200); //提交一个从队列取数的 Message
            }

            // Progress reports are only forwarded; they do not advance the queue.
            @Override
            public void a(int current, int total, byte[] justWrite) {
                LogUtils.d(getLogTag(), data + " onWriteSuccess current:" + current +
                        "  total:" + total + "  justWrite:" + HexUtils.toHex(justWrite));
                if (callback != null) {
                    callback.a(current, total, justWrite);
                }
            }

            @Override
            public void a(BleException exception) {
                LogUtils.e(getLogTag(), data + " onWriteFailure:" + exception.getDescription());
                if (callback != null) {
                    callback.a(exception);
                }
                // A failure advances the queue like a finish, so one failed packet does not hold
                // back the ones behind it.
                Message newMsg = handler.obtainMessage(51);
                handler.sendMessageDelayed(newMsg, 200); //提交一个从队列取数的 Message
            }
        });
    }

    public void enqueueWrite(byte[] data, k mCb) {
        if (mCb != null) {
            callbacks.put(String.valueOf(data.hashCode()), mCb);
        }
        Message msg = handler.obtainMessage(52);
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void writeCharacteristic(byte[] data, boolean split, boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, k callback) {
        // Returns with nothing sent, and without calling the callback, when the device or either
        // UUID is missing.
        if (device == null || TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(characteristicUuid)) {
            LogUtils.e(getLogTag(), "writeCharacteristic return");
            return;
        }
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        // Null data is reported through the callback's failure override instead of being thrown.
        if (data == null) {
            LogUtils.e(getLogTag(), "data is Null!");
            callback.a(new OtherException("data is Null!"));
            return;
        }
        com.d.a.a.m().a(device,
                serviceUuid,
                characteristicUuid,
                data,
                split,
                splitWrite,
                sendNextWhenLastSuccess,
                intervalBetweenTwoPackage,
                callback);
    }

    /**
     * Quits the worker looper and removes pending 51 and 52 messages. Queued packets and pending
     * enqueues are then dropped without their callbacks being called.
     */
    public void release() {
        workerThread.quit();
        handler.removeCallbacksAndMessages(null);
    }

}
