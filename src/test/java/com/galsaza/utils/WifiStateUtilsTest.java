/*
 * Checks how WifiStateUtils, WifiInfoUtils and WAApplication read the phone's Wi-Fi link, which is
 * faked through Robolectric shadows. joinWifi sets the SSID, BSSID and address on WifiInfo and
 * marks Wi-Fi connected in ConnectivityManager; onNetworkChanged then recomputes the application's
 * flags. Other tests cover the album store rewriting song URLs to the current address, the
 * access-point MAC prefix check and the RSSI-to-percent mapping. Shared state lives on
 * WAApplication.instance, which tearDown stops after each test.
 */
package com.galsaza.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galsaza.action.AlbumInfoDao;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.utils.scan.ScanManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From the app's start: the Wi-Fi link the phone is on decides direct mode and the network state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class WifiStateUtilsTest {

    /** Stops what the Application started (log keeping, scans, the search timer). */
    @After
    public void tearDown() {
        AppLogger.stop(WAApplication.instance);
        ScanManager.getInstance().stop();
        WAApplication.instance.stopAllServices();
    }

    /** The phone's Wi-Fi link: joined to ssid at the access point bssid, with the phone's address. */
    private static void joinWifi(String ssid, String bssid, String address) throws Exception {
        // The shadows edited here are the ones the assertions later read back through
        // WAApplication.instance.
        WifiManager wifi = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(info).setBSSID(bssid);
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(address));
        // setConnectionInfo stores the edited WifiInfo so later getConnectionInfo calls return it.
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) WAApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected Wi-Fi NetworkInfo so connectivity checks see the link as up.
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void joiningASpeakersAccessPointIsDirectModeAndARouterIsNot() throws Exception {
        joinWifi("AudioCast_1A2B", "00:22:6c:1a:2b:3c", "10.10.10.2");
        // The broadcast is delivered on the main looper, so idle runs any receiver before
        // onNetworkChanged is called directly.
        WAApplication.instance.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WAApplication.instance.onNetworkChanged();
        assertTrue(WAApplication.instance.wifiConnected);
        assertFalse(WAApplication.instance.networkUnavailable);
        // The speaker's access point puts the app in direct mode, and getDecodedSsid returns the
        // SSID without quotes.
        assertTrue(WifiStateUtils.isDirectMode());
        assertEquals("AudioCast_1A2B", WifiStateUtils.getDecodedSsid());
        // The address comes from the WifiInfo set by joinWifi.
        assertEquals("10.10.10.2", WifiInfoUtils.getDeviceIpAddress(WAApplication.instance));

        // After joining an ordinary router with a loopback address, networkUnavailable turns true
        // and direct mode ends, while Wi-Fi still counts as connected.
        joinWifi("Home", "a4:91:b1:00:00:01", "127.0.0.1");
        WAApplication.instance.onNetworkChanged();
        assertTrue(WAApplication.instance.networkUnavailable);
        assertFalse(WifiStateUtils.isDirectMode());
        assertTrue(WifiStateUtils.isWifiConnected());
        // getCurrentSsid returns the SSID in quotes, unlike getDecodedSsid.
        assertEquals("\"Home\"", WifiInfoUtils.getCurrentSsid(WAApplication.instance));
    }

    @Test
    public void phoneMusicInAFolderIsReadBackAtThePhonesCurrentAddressOnlyWithStorageAccess() throws Exception {
        AlbumInfo song = new AlbumInfo();
        song.title = "Morning";
        // The "##" host is filled in with the phone's current address when songs are read back.
        song.playUri = "http://##:18080/audio-item-7";
        song.sourceType = org.teleal.cling.c.a.a.z.a.b;
        AlbumInfoDao albums = new AlbumInfoDao();
        albums.saveAlbum(song, "Mine");
        joinWifi("Home", "a4:91:b1:00:00:01", "10.10.10.2");

        // Without storage permission the phone's songs are left out, so the list is empty.
        assertEquals(0, albums.getAlbums("Mine").size());
        Shadows.shadowOf(WAApplication.instance).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<AlbumInfo> mine = albums.getAlbums("Mine");
        // After the grant, "##" becomes the joined address, with port and path unchanged.
        assertEquals("http://10.10.10.2:18080/audio-item-7", mine.get(0).playUri);
        // getAudioItemIds yields the number after "audio-item-" in the stored URL.
        assertEquals(Arrays.asList("7"), albums.getAudioItemIds());
    }

    @Test
    public void speakerAccessPointsAreKnownByTheirLowerCaseMacPrefixes() {
        // Matching is case-sensitive, so the same prefix with upper-case "6C" is rejected; a first
        // octet written as "0" or "02" is accepted, and null gives false.
        assertTrue(WifiStateUtils.isGalsaZaMac("00:25:92:00:00:01"));
        assertTrue(WifiStateUtils.isGalsaZaMac("0:22:6c:00:00:01"));
        assertTrue(WifiStateUtils.isGalsaZaMac("02:22:6c:00:00:01"));
        assertFalse(WifiStateUtils.isGalsaZaMac("00:22:6C:00:00:01"));
        assertFalse(WifiStateUtils.isGalsaZaMac(null));
    }

    @Test
    public void signalStrengthIsAPercentFromTheRssi() {
        // An empty RSSI string counts as full strength; -40 already gives 100, -60 gives 76, -85
        // gives 13, and -95 bottoms out at 0.
        assertEquals(100, WifiStateUtils.rssiToPercent(""));
        assertEquals(100, WifiStateUtils.rssiToPercent("-40"));
        assertEquals(76, WifiStateUtils.rssiToPercent("-60"));
        assertEquals(13, WifiStateUtils.rssiToPercent("-85"));
        assertEquals(0, WifiStateUtils.rssiToPercent("-95"));
    }
}
