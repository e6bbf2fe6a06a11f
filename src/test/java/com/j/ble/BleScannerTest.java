/*
 * Drives the BleScanner singleton through Robolectric's shadow Bluetooth stack. Each test starts a
 * scan with one shared listener, then pushes hand-built advertisements or failures straight into
 * the ScanCallback that the scanner registered on the shadow BluetoothLeScanner. The listener
 * records every reported device in order and counts scan-finished calls, so the assertions read
 * those two fields plus the shadow's callback set. The scanner is a singleton that outlives each
 * test, so setUp and tearDown both stop it, and setUp switches on the shadow adapter before
 * reading its LE scanner.
 */
package com.j.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.device.ble.model.ScanDevice;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.model.LPPrintLogListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    /**
     * Devices in the order the listener received them; the first test indexes into this list by
     * that order.
     */
    private final List<ScanDevice> found = new ArrayList<>();
    /**
     * Number of onScanFinished calls; the tests expect exactly one per ended scan, even after
     * repeated stops.
     */
    private int finished;
    private final ScanListener listener = new ScanListener() {
        @Override
        public void onDeviceFound(ScanDevice device) {
            found.add(device);
        }

        @Override
        public void onScanFinished() {
            finished++;
        }
    };
    private BluetoothLeScanner scanner;

    @Before
    public void setUp() {
        // A scan the Application started in an earlier test (WAApplication starts one) is ended first.
        BleScanner.getInstance().stopScan();
        Context context = RuntimeEnvironment.getApplication();
        BleSdkManager.getInstance().init(context);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Android hands out the LE scanner only while the adapter is on, so the shadow adapter is
        // enabled before getBluetoothLeScanner is called.
        shadowOf(adapter).setEnabled(true);
        // Kept so tests can inspect, and feed results into, the callbacks that BleScanner
        // registers with it.
        scanner = adapter.getBluetoothLeScanner();
    }

    @After
    public void tearDown() {
        BleScanner.getInstance().stopScan();
    }

    // one advertising structure: length, type, data
    private static void field(ByteArrayOutputStream out, int type, byte... data) {
        // The length byte counts the type byte plus the data, so a 4-byte payload is written as 5,
        // then the type, then the 4 bytes.
        out.write(data.length + 1);
        out.write(type);
        out.write(data, 0, data.length);
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void advertise(BluetoothDevice device, ByteArrayOutputStream record) {
        // Every advertisement gets RSSI -61 and timestamp 0; the first test checks that -61 comes
        // through on a reported device.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), -61, 0);
        // Iterates over a copy of the shadow's callback collection, so a callback that stops or
        // restarts the scan while it handles the result can't change the collection mid-loop.
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(1, result);
        }
    }

    @Test
    public void findsEachKindOfSpeakerAndIgnoresOtherDevices() {
        BleScanner.getInstance().startScan(listener);
        // Starting the scan registers exactly one callback with the shadow scanner, and advertise
        // relies on that.
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());

        ByteArrayOutputStream v2 = new ByteArrayOutputStream();
        // Five advertisements follow, each from its own address. Four should be reported in this
        // same order. The last one shares its first two payload bytes with this one but differs
        // after them, and it should be dropped.
        field(v2, 0xff, (byte) 0x4c, (byte) 0x00, (byte) 2, (byte) 7);
        advertise(device("00:00:00:00:00:02", "Kitchen"), v2);

        ByteArrayOutputStream v1 = new ByteArrayOutputStream();
        // Recognised by its payload text alone; it is reported as not protocol v2, with the
        // address as its id.
        field(v1, 0xff, "xxlinkp1".getBytes());
        advertise(device("00:00:00:00:00:01", "Den"), v1);

        ByteArrayOutputStream byUuid = new ByteArrayOutputStream();
        // An 18-byte payload with the four head bytes at offsets 2 to 5 and zeros elsewhere. The
        // expected id 0f6da118-0000-0000-0000-000000000000 starts with those head bytes, so the id
        // comes from the payload from offset 2 onward, not from the address, and this device has
        // no name.
        byte[] uuidPayload = new byte[18];
        byte[] head = {0x0f, 0x6d, (byte) 0xa1, 0x18};
        System.arraycopy(head, 0, uuidPayload, 2, 4);
        field(byUuid, 0xff, uuidPayload);
        advertise(device("00:00:00:00:00:03", null), byUuid);

        ByteArrayOutputStream google = new ByteArrayOutputStream();
        // Uses a different structure type from the others; the assertions expect the
        // googleProtocol flag to be set on this device.
        field(google, 0x16, (byte) 0xa0, (byte) 0xfe, (byte) 1);
        advertise(device("00:00:00:00:00:04", "Cast"), google);

        ByteArrayOutputStream other = new ByteArrayOutputStream();
        field(other, 0xff, (byte) 0x4c, (byte) 0x00, (byte) 9);
        advertise(device("00:00:00:00:00:05", "Watch"), other);

        assertEquals(4, found.size());
        assertTrue(found.get(0).isProtocolV2());
        assertEquals("00:00:00:00:00:02", found.get(0).getDeviceId());
        assertFalse(found.get(1).isProtocolV2());
        assertEquals("00:00:00:00:00:01", found.get(1).getDeviceId());
        assertEquals("0f6da118-0000-0000-0000-000000000000", found.get(2).getDeviceId());
        assertTrue(found.get(3).googleProtocol);
        assertEquals(-61, found.get(3).rssi);
    }

    @Test
    public void scanStartIsReportedAndStopEndsTheScanOnce() {
        final List<String> records = new ArrayList<>();
        // Only info-level lines are collected, so records holds just what StatisticManager emits
        // at that level once it is initialised here.
        StatisticManager.getInstance().init(RuntimeEnvironment.getApplication(), "app", "1.0", new LPPrintLogListener() {
            public void v(String tag, String logInfo) { }
            public void d(String tag, String logInfo) { }
            public void i(String tag, String logInfo) { records.add(logInfo); }
            public void w(String tag, String logInfo) { }
            public void e(String tag, String logInfo) { }
        });
        BleScanner.getInstance().startScan(listener);
        assertEquals(1, records.size());
        // The record itself is the assertion message, so a failure prints it in full; only the
        // event name and the first characters of the timestamp field are fixed.
        assertTrue(records.get(0), records.get(0).startsWith("INFO startSearch { \"timestamp\":\"20"));
        // A second start while a scan is running must not register another callback.
        BleScanner.getInstance().startScan(listener);
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
        BleScanner.getInstance().stopScan();
        // Stopping twice still reports onScanFinished only once, and the scanner's callback set
        // ends up empty.
        BleScanner.getInstance().stopScan();
        assertEquals(1, finished);
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void aFailedScanEndsAndCanBeStartedAgain() {
        BleScanner.getInstance().startScan(listener);
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            // Each registered callback reports a failure, and the scanner must treat this as the
            // end of the scan and tell the listener.
            callback.onScanFailed(ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED);
        }
        assertEquals(1, finished);

        // The failure leaves the callback on the shadow, so the test removes it by hand. The size
        // check below then counts only what the restart registers, which shows that the failed
        // scan no longer counts as running.
        scanner.stopScan(shadowOf(scanner).getScanCallbacks().iterator().next());
        BleScanner.getInstance().startScan(listener);
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
    }
}
