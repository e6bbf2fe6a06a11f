package com.device.ble.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the advertising structures of a BLE scan record: each is a length byte, a type byte and
 * length - 1 bytes of data; a length of 0 ends the record.
 */
public class ScanRecordParser {
    private static final int TYPE_SERVICE_DATA_16 = 0x16;
    private static final int TYPE_MANUFACTURER_DATA = 0xff;

    /**
     * The manufacturer data after its two-byte company id, or null.
     */
    public static byte[] parsePayload(byte[] scanRecord) {
        byte[] data = findField(scanRecord, TYPE_MANUFACTURER_DATA);
        if (data == null || data.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(data, 2, data.length);
    }

    /**
     * The 16-bit service data, its uuid first (low byte first), or null.
     */
    public static byte[] parseServiceData(byte[] scanRecord) {
        return findField(scanRecord, TYPE_SERVICE_DATA_16);
    }

    /**
     * The whole manufacturer data as ISO-8859-1 text; "" when there is none.
     */
    public static String parseManufacturerData(byte[] scanRecord) {
        byte[] data = findField(scanRecord, TYPE_MANUFACTURER_DATA);
        if (data == null) {
            return "";
        }
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /**
     * The first 16 bytes of a payload as a uuid (8-4-4-4-12 lower-case hex digits); "" for a
     * shorter one.
     */
    public static String parseUuid(byte[] payload) {
        if (payload == null || payload.length < 16) {
            return "";
        }
        String hex = HexUtils.toHex(Arrays.copyOf(payload, 16));
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }

    private static byte[] findField(byte[] scanRecord, int type) {
        if (scanRecord == null) {
            return null;
        }
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xff;
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                return null;
            }
            if ((scanRecord[pos + 1] & 0xff) == type) {
                return Arrays.copyOfRange(scanRecord, pos + 2, pos + 1 + length);
            }
            pos += length + 1;
        }
        return null;
    }
}
