package com.j.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.d.a.b.i;
import com.device.ble.config.BleScanConfig;
import com.device.ble.config.ScanResultFilter;
import com.device.ble.model.ScanDevice;
import com.device.ble.time.TimeUtils;
import com.device.ble.util.HexUtils;
import com.device.ble.util.LogUtils;
import com.device.ble.util.ScanRecordParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 描述 蓝牙扫描器
 */
public class BleScanner {

    private boolean scanning;

    private ScanListener scanListener;

    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;
    private static final BleScanner instance = new BleScanner();
    private BleScanConfig config = new BleScanConfig.Builder().build();

    private BleScanner() {

    }

    /**
     * 扫描结果过滤器，这里只过滤掉空结果
     */
    private ScanResultFilter scanFilter = new ScanResultFilter() {
        @Override
        public boolean accept(ScanDevice result) {
            return result != null;
        }
    };

    /**
     * 创建过滤器，这里只过滤掉了service uuid,其余类型的过滤器可以仿照service uuid的过滤器，相继添加
     *
     * @return 过滤器
     */
    private List<ScanFilter> buildScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        if (!TextUtils.isEmpty(config.getServiceUuid())) {
            ScanFilter.Builder serviceUuidFilter = new ScanFilter.Builder()
                    .setServiceUuid(new ParcelUuid(UUID.fromString(config.getServiceUuid())));
            scanFilters.add(serviceUuidFilter.build());
        }
        return scanFilters;
    }

    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(config.getScanMode());
        return builder.build();
    }

    /**
     * 创建扫描监听器
     *
     * @return 监听器
     */
    private i createScanListener() {
        return new i() {

            @Override
            public void a(boolean success) {
                LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "onScanStarted: " + success);
            }

            @Override
            public void a(BleDevice scanResult) {
                dispatchScanResult("onScanning", scanResult.a(), scanResult.e()
                        , scanResult.f());

            }

            @Override
            public void a(List<BleDevice> scanResultList) {
                scanning = false;
                LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "onScanFinished");
                if (scanListener != null)
                    scanListener.onScanFinished();
            }
        };
    }

    public static BleScanner getInstance() {
        if (BleSdkManager.getInstance().getContext() == null)
            throw new RuntimeException("not call LPBLEManager.getInstance().init()");
        return instance;
    }

    /**
     * 创建sdk 18 的
     *
     * @return 回调
     */
    private BluetoothAdapter.LeScanCallback createLeScanCallback() {
        return new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
                dispatchScanResult("onLeScan", bluetoothDevice, rssi, scanRecord);
            }
        };
    }

    /**
     * 创建回调方法
     *
     * @return ScanCallback
     */
    private ScanCallback createScanCallback() {
        return new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                dispatchScanResult("onScanResult",
                        result.getDevice(),
                        result.getRssi(),
                        result.getScanRecord().getBytes());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "onBatchScanResults");
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "onScanFailed:" + errorCode);
                scanning = false;
                if (scanListener != null)
                    scanListener.onScanFinished();
            }
        };
    }

    /**
     * 停止sdk 18的扫描
     */
    private void stopLegacyScan() {
        Context context = BleSdkManager.getInstance().getContext();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothAdapter null");
            return;
        }
        if (leScanCallback != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
            leScanCallback = null;
            if (scanListener != null)
                scanListener.onScanFinished();
        }
    }

    /**
     * android 5.0 及以上的停止扫描
     */
    private void stopBleScan() {
        Context context = BleSdkManager.getInstance().getContext();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothAdapter null");
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothLeScanner null");
            return;
        }
        if (scanCallback != null) {
            bluetoothLeScanner.stopScan(scanCallback);
            scanCallback = null;
            if (scanListener != null)
                scanListener.onScanFinished();
        }
    }

    /**
     * 开始sdk 18 的蓝牙扫描
     */
    private void startLegacyScan() {
        Context context = BleSdkManager.getInstance().getContext();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothAdapter null");
            return;
        }
        if (leScanCallback == null) {
            leScanCallback = createLeScanCallback();
        }
        UUID[] uuids = null;
        if (!TextUtils.isEmpty(config.getServiceUuid())) {
            uuids = new UUID[]{UUID.fromString(config.getServiceUuid())};
        }
        bluetoothAdapter.startLeScan(uuids, leScanCallback);
    }

    /**
     * android 5.0 及以上的开始扫描
     */
    private void startBleScan() {
        Context context = BleSdkManager.getInstance().getContext();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothManager null");
            return;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothAdapter null");
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            LogUtils.e("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "bluetoothLeScanner null");
            scanning = false;
            if (scanListener != null)
                scanListener.onScanFinished();
            return;
        }
        if (scanCallback == null) {
            scanCallback = createScanCallback();
        }
        LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "BleScanConfig.SCAN_MODE " + config.getScanMode());
        bluetoothLeScanner.startScan(buildScanFilters(), buildScanSettings(), scanCallback);
    }

    public void setConfig(BleScanConfig config) {
        if (config != null)
            this.config = config;
    }

    public void startScan(ScanListener scanListener) {
        if (BleSdkManager.getInstance().getConnectedCount() > 0) {
            //已经连接设备
            return;
        }
        this.scanListener = scanListener;
        if (scanning) {
            return;
        }
        LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "start BLE Scan");
        scanning = true;
        BleSdkManager.getInstance().addEvent("startSearch", "INFO", TimeUtils.formatTime(System.currentTimeMillis()));
        if (config.isUseLibraryScan()) {
            com.d.a.c.b_2.a ruleBuilder = new com.d.a.c.b_2.a();
            ruleBuilder.a(2147483647L);
            if (!TextUtils.isEmpty(config.getServiceUuid())) {
                ruleBuilder.a(new UUID[]{UUID.fromString(config.getServiceUuid())});
            }
            com.d.a.a.m().a(ruleBuilder.a());
            com.d.a.a.m().a(createScanListener());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startBleScan();
            } else {
                startLegacyScan();
            }
        }
    }

    private void dispatchScanResult(String method,
                                    BluetoothDevice scanResult,
                                    int rssi, byte[] scanRecord) {
        LogUtils.d("LPBLEServiceManager", scanResult.getName() + "  scanResult:" + HexUtils.toHex(scanRecord));
        byte[] bytes = ScanRecordParser.parsePayload(scanRecord);
        byte[] serviceData = ScanRecordParser.parseServiceData(scanRecord);
        ScanDevice.Builder builder = new ScanDevice.Builder();
        builder.setDevice(scanResult);
        builder.setDeviceId(scanResult.getAddress());
        builder.setPayload(bytes);
        ScanDevice bleProtocol = builder.build();
        if (bleProtocol.isProtocolV2() &&
                scanFilter.accept(bleProtocol)) {
            // 当是协议2.0设备的广播，并且经过过滤。
            LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + method +
                    "  " + "BLE protocol 2.0 "
                    + scanResult.getName() + "  " + bleProtocol.getDeviceId()
                    + "  rssi:" + rssi);
            if (scanListener != null) {
                scanListener.onDeviceFound(bleProtocol);
            }
        } else {
            String manufacturerData = ScanRecordParser.parseManufacturerData(scanRecord);
            if (!TextUtils.isEmpty(scanResult.getName()) &&
                    (manufacturerData.contains("linkp") ||
                            manufacturerData.contains("e\u0006inkp"))) {
                ScanDevice.Builder deviceBuilder = new ScanDevice.Builder();
                deviceBuilder.setDevice(scanResult);
                deviceBuilder.setDeviceId(scanResult.getAddress());
                deviceBuilder.setScanRecord(scanRecord);
                deviceBuilder.setRssi(rssi);
                bleProtocol = deviceBuilder.build();
                LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + method +
                        "  " + "BLE protocol 1.0 "
                        + scanResult.getName() + "  " + scanResult.getAddress()
                        + "  rssi:" + rssi);
                if (scanListener != null) {
                    scanListener.onDeviceFound(bleProtocol);
                }
            } else {
                String s = ScanRecordParser.parseUuid(bytes);
                if (!TextUtils.isEmpty(s)
                        && s.toUpperCase().startsWith("0f6da118".toUpperCase())) {
                    ScanDevice.Builder deviceBuilder = new ScanDevice.Builder();
                    deviceBuilder.setDevice(scanResult);
                    deviceBuilder.setDeviceId(s);
                    deviceBuilder.setScanRecord(scanRecord);
                    deviceBuilder.setRssi(rssi);
                    bleProtocol = deviceBuilder.build();
                    LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + method +
                            "  " + "BLE protocol 1.0 "
                            + scanResult.getName() + "  " + s
                            + "  rssi:" + rssi);
                    if (scanListener != null) {
                        scanListener.onDeviceFound(bleProtocol);
                    }
                } else {
                    // 当是 谷歌协议的设备的 广播，携带 0xFEA0 的 service data
                    if (serviceData != null && serviceData.length >= 2 &&
                            serviceData[0] == (byte) 0xa0 && serviceData[1] ==
                            (byte) 0xfe) {
                        ScanDevice.Builder deviceBuilder = new ScanDevice.Builder();
                        deviceBuilder.setDevice(scanResult);
                        deviceBuilder.setDeviceId(scanResult.getAddress());
                        deviceBuilder.setScanRecord(scanRecord);
                        deviceBuilder.setRssi(rssi);
                        deviceBuilder.setGoogleProtocol(true);
                        bleProtocol = deviceBuilder.build();
                        LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + method +
                                "  " + "BLE google protocol "
                                + scanResult.getName() + "  " + scanResult.getAddress()
                                + "  rssi:" + rssi);
                        if (scanListener != null) {
                            scanListener.onDeviceFound(bleProtocol);
                        }
                    }
                }
            }
        }
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        LogUtils.d("LPBLEServiceManager", BleSdkManager.getLogPrefix() + "stop BLE Scan");
        scanning = false;
        if (config.isUseLibraryScan()) {
            com.d.a.a.m().a();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                stopBleScan();
            } else {
                stopLegacyScan();
            }
        }
    }
}
