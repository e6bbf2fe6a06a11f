/*
 * Holds one GATT connection. connect stores the device and passes it, with a fresh
 * ConnectCallback, to the library. That callback's overrides keep the gatt field and
 * BleSdkManager's connected list in step with the link. Every step after a result (reporting,
 * retrying, MTU, notifications) is posted to a main-looper Handler, so these steps run on the main
 * thread in the order they were posted. Both disconnect and the disconnect override clear gatt, so
 * setMtu and enableNotify act only between a connect result and the next disconnect.
 */
package com.j.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.device.ble.util.LogUtils;

import java.util.UUID;

/**
 * The connection to one speaker over BLE. A failed connect is retried up to MAX_RECONNECT times;
 * a made one is told to the listener, then the MTU is raised and notifications turned on.
 */
public class BleServiceManager {
    /**
     * Compared against ConnectCallback.reconnects, which only onReconnect raises.
     */
    private static final int MAX_RECONNECT = 2;
    private static final int MTU = 512;
    /**
     * The standard Bluetooth Client Characteristic Configuration descriptor (0x2902), written to
     * switch the speaker's notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public interface ConnectListener {
        // status is BluetoothGatt.GATT_SUCCESS once connected, else the failure's code
        void onConnectResult(BluetoothGatt gatt, int status);
    }

    ConnectListener connectListener;
    private final String serviceUuid;
    private final String notifyUuid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleDevice device;
    private BluetoothGatt gatt;

    public BleServiceManager(String serviceUuid, String notifyUuid) {
        this.serviceUuid = serviceUuid;
        this.notifyUuid = notifyUuid;
    }

    public void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public void connect(BleDevice bleDevice) {
        device = bleDevice;
        // Each call gets a new callback, so the retry count starts at zero for every connect.
        com.d.a.a.m().a(bleDevice, new ConnectCallback(this));
    }

    /** Ends the connection; the speaker no longer counts as connected, so BLE scans run again. */
    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // This runs even when gatt was already null, so the manager leaves the connected list in
        // every case.
        BleSdkManager.getInstance().onDisconnected(this);
    }

    String getDeviceTag() {
        return device == null ? "" : "[" + device.d() + "] ";
    }

    void setMtu(BleDevice bleDevice) {
        // requestMtu returns false when the request cannot be started, and a null gatt is treated
        // the same way: both only log.
        if (gatt == null || !gatt.requestMtu(MTU)) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + getDeviceTag() + "requestMtu failed");
        }
    }

    void enableNotify(BleDevice bleDevice) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service == null ? null
                : service.getCharacteristic(UUID.fromString(notifyUuid));
        // Each missing link ends here with a log: no gatt, no service for serviceUuid, no
        // characteristic for notifyUuid, or a refused local enable.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + getDeviceTag() + "enableNotify failed");
            return;
        }
        // the speaker sends notifications once its client configuration descriptor says so
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        // Without the descriptor, only the local notification enable is done.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    static class ConnectCallback extends com.d.a.b.b {
        final BleServiceManager service;
        private int reconnects;

        ConnectCallback(BleServiceManager service) {
            this.service = service;
        }

        void onReconnect() {
            reconnects++;
        }

        @Override
        public void a() {
            LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + service.getDeviceTag() + "onStartConnect");
        }

        @Override
        public void a(BleDevice bleDevice, BleException exception) {
            // With reconnects at 0 or 1, a ReconnectTask is posted. Once onReconnect has raised it
            // to 2, the failure is reported instead, with the exception's code.
            if (reconnects < MAX_RECONNECT) {
                service.handler.post(new ReconnectTask(this, bleDevice));
            } else {
                service.handler.post(new ConnectFailNotifier(this, null, exception.getCode()));
            }
        }

        @Override
        public void a(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // gatt is stored before the posts, so the posted MTU and notify tasks find it set.
            service.gatt = gatt;
            BleSdkManager.getInstance().onConnected(service);
            service.handler.post(new ConnectSuccessNotifier(this, gatt, status));
            service.handler.post(new SetMtuTask(this, bleDevice));
            service.handler.post(new EnableNotifyTask(this, bleDevice));
        }

        @Override
        public void a(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // Clearing gatt makes later setMtu or enableNotify calls log instead of using the lost
            // link.
            service.gatt = null;
            BleSdkManager.getInstance().onDisconnected(service);
        }
    }
}
