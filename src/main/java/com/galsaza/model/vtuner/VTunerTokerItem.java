/*
 * Keeps one lazily created instance that holds a device MAC address and an encrypted token string,
 * and asks VTunerGetToken for a token built from them. The static block loads the VTunerTokenJni
 * native library when the class is first initialised. The constructor resolves the MAC once,
 * choosing a method by Android SDK level and falling back to a random address kept in shared
 * preferences, so later calls reuse the same value.
 */
package com.galsaza.model.vtuner;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.galsaza.action.vtuner.TokenParams;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VTunerTokerItem implements Serializable {
    private static final String VTUNER_LOCAL_MAC = "vtuner_local_mac";
    private static VTunerTokerItem instance;
    public String EncryptedToken;
    public String macAddress;

    static {
        // Runs once at class initialisation; if the library cannot be loaded, the class fails to
        // initialise and getInstance cannot be reached.
        System.loadLibrary("VTunerTokenJni");
        instance = null;
    }

    private VTunerTokerItem() {
        this.EncryptedToken = "";
        this.macAddress = "";
        this.macAddress = getMacAddress();
    }

    /**
     * The first call builds the instance, which also reads the MAC; later calls return that same
     * object.
     */
    public static VTunerTokerItem getInstance() {
        if (instance == null) {
            instance = new VTunerTokerItem();
        }
        return instance;
    }

    private String getMacAddress() {
        String mac = "";
        // Below SDK 23 the MAC comes from WifiManager, on 23 from the wlan0 sysfs file, and on 24
        // or above from a network interface scan; an empty or null result sends the code to the
        // stored local MAC.
        if (Build.VERSION.SDK_INT < 23) {
            mac = getMacDefault();
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            mac = getMacAddressM();
        } else if (Build.VERSION.SDK_INT >= 24) {
            mac = getMacFromHardware();
        }
        if (TextUtils.isEmpty(mac)) {
            return getLocalMac();
        }
        return mac;
    }

    // Returns a stored random MAC, generating and saving one on first use.
    private String getLocalMac() {
        // The EVENT_CONFIG preferences, opened in private mode (0), hold the generated address
        // under vtuner_local_mac, so it survives restarts.
        String localMac = WAApplication.instance.getSharedPreferences("EVENT_CONFIG", 0).getString(VTUNER_LOCAL_MAC, "");
        AppLogger.log("UI", "getLocalMac: localMac = " + localMac);
        if (TextUtils.isEmpty(localMac)) {
            // Colons are inserted from the right end first so that earlier offsets stay valid:
            // "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
            StringBuilder sb = new StringBuilder(randomHexString(12));
            if (sb.length() == 12) {
                sb.insert(10, ":");
                sb.insert(8, ":");
                sb.insert(6, ":");
                sb.insert(4, ":");
                sb.insert(2, ":");
            }
            localMac = sb.toString();
            AppLogger.log("UI", "getLocalMac: random localMac = " + localMac);
            WAApplication.instance.getSharedPreferences("EVENT_CONFIG", 0).edit().putString(VTUNER_LOCAL_MAC, localMac).apply();
        }
        // Fallback for the case where generation produced an empty string.
        if (TextUtils.isEmpty(localMac)) {
            return "02:00:00:00:00:00";
        }
        return localMac;
    }

    private String getMacAddressM() {
        // try-with-resources closes the reader; readLine returns the first line, or null for an
        // empty file.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getMacDefault() {
        return ((WifiManager) WAApplication.instance.getSystemService("wifi")).getConnectionInfo().getMacAddress();
    }

    private String getMacFromHardware() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : networkInterfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    // getHardwareAddress returns null when no address is available, and the method
                    // then returns "" without checking other interfaces.
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte prints as two uppercase hex digits and a colon; %02X prints a
                        // negative Byte in unsigned form, so -1 becomes FF.
                        res1.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (!TextUtils.isEmpty(res1)) {
                        // Drops the trailing colon; an empty byte array leaves the builder empty,
                        // so "" is returned.
                        res1.deleteCharAt(res1.toString().length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    private String randomHexString(int len) {
        try {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < len; i++) {
                // Each draw is 0 to 15, so each character is one hex digit, and the whole string
                // is uppercased at the end.
                result.append(Integer.toHexString(new Random().nextInt(16)));
            }
            return result.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String vTuner_initialize() {
        // Removes colon and dash separators so the token call gets bare hex digits;
        // "02:00:00:00:00:00" becomes "020000000000".
        String mac = this.macAddress.replaceAll(":", "").replaceAll("-", "");
        // EncryptedToken is passed as held on this instance, which is empty unless a caller
        // assigned it; the language argument is always "eng".
        return VTunerGetToken.getEncryptedToken(this.EncryptedToken, TokenParams.getSessionKey(), TokenParams.getDeviceKey(), mac, TokenParams.getRegion(), TokenParams.getClientVersion(), "eng");
    }
}
