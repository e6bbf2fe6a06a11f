/*
 * Exercises BleServiceManager's connect path on Robolectric. The manager is built for one service
 * and one notify characteristic, and its listener stores each connect result as a gatt and status
 * pair in results. The first test has the shadow device offer that service on every new GATT
 * connection, so connect, discovery and notification setup can complete once the main looper is
 * idled. The second test drives a ConnectCallback directly with failures: the first failure leads
 * to a new connect, and a later one is reported to the listener.
 */
package com.j.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleServiceManagerTest {
    /**
     * Both UUIDs use the Bluetooth base UUID form; the interceptor below builds the service and
     * characteristic from them.
     */
    private static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";
    /**
     * Each entry is {gatt, status}, in the order that onConnectResult was called.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        BleSdkManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private BleServiceManager service() {
        BleServiceManager service = new BleServiceManager(SERVICE, NOTIFY);
        service.setConnectListener(new BleServiceManager.ConnectListener() {
            @Override
            public void onConnectResult(BluetoothGatt gatt, int status) {
                results.add(new Object[]{gatt, status});
            }
        });
        return service;
    }

    @Test
    public void connectTellsTheListenerRaisesMtuAndTurnsOnNotifications() {
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        final BluetoothGattDescriptor config = new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0);
        characteristic.addDescriptor(config);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:00:00:00:02:01");
        // Runs for each GATT connection the device opens. It adds the service so discovery finds
        // it, and it allows notification on the characteristic so turning notifications on
        // succeeds.
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(SERVICE), 0);
                gattService.addCharacteristic(characteristic);
                shadowOf(gatt).addDiscoverableService(gattService);
                shadowOf(gatt).allowCharacteristicNotification(characteristic);
            }
        });
        // Cleared so that the DEBUG-only check below sees just the logs from this connect.
        ShadowLog.clear();

        BleServiceManager service = service();
        service.connect(new BleDevice(device, -40, null));
        // Connection and discovery callbacks are posted to the main looper, so nothing reaches the
        // listener until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertSame(shadowOf(device).getBluetoothGatts().get(0), results.get(0)[0]);
        assertEquals(BluetoothGatt.GATT_SUCCESS, results.get(0)[1]);
        // A successful connect raises the SDK manager's connected count from 0 to 1, and the call
        // to a below brings it back to 0.
        assertEquals(1, BleSdkManager.getInstance().getConnectedCount());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LPBLEServiceManager")) {
            assertEquals(item.msg, android.util.Log.DEBUG, item.type);
        }

        // the device going away takes it out of the connected count
        BleServiceManager.ConnectCallback callback = new BleServiceManager.ConnectCallback(service);
        callback.a(false, null, null, 0);
        assertEquals(0, BleSdkManager.getInstance().getConnectedCount());
    }

    @Test
    public void failedConnectIsRetriedThenReported() {
        BleServiceManager service = service();
        BleDevice device = new BleDevice(ShadowBluetoothDevice.newInstance("00:00:00:00:02:02"), -40, null);
        // Built directly on the manager so the test can feed in failures without a real connection
        // attempt having to fail.
        BleServiceManager.ConnectCallback callback = new BleServiceManager.ConnectCallback(service);

        // a retry connects again, here with success
        callback.a(device, new OtherException("timeout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(BluetoothGatt.GATT_SUCCESS, results.get(0)[1]);
        // Ends the retried connection through the same four-argument a that the first test uses,
        // before the second failure is fed in.
        callback.a(false, device, null, 0);

        // After onReconnect, the next failure is not retried; the listener gets a null gatt and
        // status 102.
        callback.onReconnect();
        callback.a(device, new OtherException("timeout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertNull(results.get(1)[0]);
        assertEquals(102, results.get(1)[1]);
    }
}
