/*
 * Tests single bits in the masks of a BitmaskFlags object, maps a source name to a numeric source
 * id, and parses hexadecimal mask strings. Each hasFlag method builds 1 << pos and reports true
 * only when that bit is set, returning false for positions 32 and above. hasFlagB also needs
 * flagsB to be non-negative and bit 19 of flagsA to be set. getSourceId falls back to the last
 * source id reported by the MenuSlideManager's handler.
 */
package com.galsaza.model.bitmask;

import com.galsaza.model.menuslide.MenuSlideManager;

import config.FeatureFlags;

public class BitmaskUtil {
    public static boolean hasFlagE(BitmaskFlags flags, int pos) {
        // Without this check, 1 << 32 would equal 1 in Java and test bit 0; a negative pos is not
        // caught and shifts by pos & 31, so -1 tests bit 31.
        if (pos >= 32) {
            return false;
        }
        int flag = 1 << pos;
        if ((flags.flagsE & flag) == flag) {
            return true;
        }
        return false;
    }

    /**
     * Package-private, with the same bit test as hasLegacyFlagA; hasFlagB uses it to check bit 19.
     */
    static boolean hasFlagA(BitmaskFlags flags, int pos) {
        if (pos >= 32) {
            return false;
        }
        int flag = 1 << pos;
        if ((flags.flagsA & flag) == flag) {
            return true;
        }
        return false;
    }

    public static boolean hasFlagD(BitmaskFlags flags, int pos) {
        if (pos >= 32) {
            return false;
        }
        int flag = 1 << pos;
        if ((flags.flagsD & flag) == flag) {
            return true;
        }
        return false;
    }

    public static boolean hasFlagB(BitmaskFlags flags, int pos) {
        // A negative flagsB, which includes any mask with bit 31 set, disables every B flag.
        if (flags.flagsB < 0) {
            return false;
        }
        if (pos >= 32) {
            return false;
        }
        // B flags only count while bit 19 of flagsA is set; with flagsA = 0x80000 and flagsB =
        // 0x4, hasFlagB(flags, 2) is true, while flagsA = 0 makes it false.
        if (!hasFlagA(flags, 19)) {
            return false;
        }
        int flag = 1 << pos;
        if ((flags.flagsB & flag) == flag) {
            return true;
        }
        return false;
    }

    public static boolean hasLegacyFlagA(BitmaskFlags flags, int pos) {
        if (pos >= 32) {
            return false;
        }
        int flag = 1 << pos;
        if ((flags.flagsA & flag) == flag) {
            return true;
        }
        return false;
    }

    public static boolean hasFlagC(BitmaskFlags flags, int pos) {
        if (pos >= 32) {
            return false;
        }
        int flag = 1 << pos;
        if ((flags.flagsC & flag) == flag) {
            return true;
        }
        return false;
    }

    public static int getSourceId(String strName) {
        // Read before the null check, so the handler is queried on every call; this value is
        // returned for null and for any name not matched below.
        int lastSrcId = MenuSlideManager.getInstance().getPlmHandler().getLastSourceId();
        if (strName == null) {
            return lastSrcId;
        }
        // Lowercasing first makes the plain equals checks case-insensitive as well, so "Line-In"
        // yields 1.
        String sName = strName.toLowerCase();
        if (sName.equals("line-in")) {
            return 1;
        }
        if (sName.equals("bluetooth")) {
            return 2;
        }
        if (sName.equals("secord_linein")) {
            return 8;
        }
        if (sName.equals("fm")) {
            return 7;
        }
        // The two local song lists use ids 9999 and 9998, far above the other source ids here.
        if (sName.equals("songlist-local")) {
            return 9999;
        }
        if (sName.equals("songlist-local_tf")) {
            return 9998;
        }
        // tfcard and external_tfcard both map to 13, and external_usb, PCUSB and USB_DAC all map
        // to 3.
        if (sName.equals("tfcard")) {
            return 13;
        }
        if (sName.equals("optical")) {
            return 4;
        }
        if (sName.equalsIgnoreCase("external_usb")) {
            return 3;
        }
        if (sName.equalsIgnoreCase("external_tfcard")) {
            return 13;
        }
        if (sName.equalsIgnoreCase("RCA")) {
            return 5;
        }
        if (sName.equalsIgnoreCase("CO_AXIAL")) {
            return 6;
        }
        if (sName.equalsIgnoreCase("XLR")) {
            return 9;
        }
        if (sName.equalsIgnoreCase("HDMI")) {
            return 10;
        }
        if (sName.equalsIgnoreCase("CD")) {
            return 11;
        }
        if (sName.equals("phono")) {
            return 16;
        }
        // extern_bluetooth counts as Bluetooth (2) only when FeatureFlags.externBluetoothFlag is
        // set; otherwise it keeps the last source id.
        if (sName.equalsIgnoreCase("extern_bluetooth")) {
            if (FeatureFlags.externBluetoothFlag) {
                return 2;
            }
            return lastSrcId;
        } else if (sName.equalsIgnoreCase("PCUSB")) {
            return 3;
        } else {
            // Any remaining name other than USB_DAC falls back to the last source id; USB_DAC
            // gives 3.
            if (!sName.equalsIgnoreCase("BLUETOOTH")) {
                if (!sName.equalsIgnoreCase("USB_DAC")) {
                    return lastSrcId;
                }
                return 3;
            }
            return 2;
        }
    }

    // Parses a hex mask (falling back to 0x7ffffffe) and clears the sign bit.
    public static long parseHexMask(String mask) {
        long value;
        try {
            // Strips a leading 0x or 0X and every double quote, then parses base 16; "0X1F"
            // becomes "1F" and then 31.
            value = Long.parseLong(mask.replaceAll("^0[x|X]", "").replaceAll("\"", ""), 16);
        } catch (Exception e) {
            value = Long.parseLong("7ffffffe", 16);
        }
        // The AND keeps only the low 31 bits, so the result lies in 0..0x7FFFFFFF; 0x1FFFFFFFF
        // becomes 0x7FFFFFFF.
        return Long.parseLong("7FFFFFFF", 16) & value;
    }
}
