/*
 * Answers network-state questions using ConnectivityManager, WifiManager, the UPnP device list and
 * the kernel ARP table, and renders Wi-Fi signal strength for display. Most methods reach system
 * services through WAApplication.instance, so that instance must be set before they are called.
 * Device checks match the current connection against speaker data. isDirectMode tests the access
 * point's BSSID against fixed vendor MAC prefixes. isDeviceOnCurrentWifi compares the SSID with
 * the single known device's ssidName. rssiToPercent and setSignalStrengthView turn a dBm string
 * into a 0–100 percentage or into a colored label with a proximity hint.
 */
package com.galsaza.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.arp.ARPHotSpotItem;
import com.galsaza.service.UpnpDeviceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WifiStateUtils {
	
	/* 
	 * Wifi state
	 */
	public static boolean isMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) WAApplication.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // True only when a mobile-data network exists and reports connected; Wi-Fi state is not
        // considered.
        return (manager != null && mobNetInfo != null && mobNetInfo.isConnected());
    }
    
    public static boolean hasAnyNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) WAApplication.instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (int i = 0; i < networkInfos.length; i++) {
                    // Any network type in the CONNECTED state counts, and the scan stops at the
                    // first one; the log below is reached only when none is connected.
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) return true;
                }
            }
        }

        AppLogger.log("MUZO-UI", "移动网络未开启++");
        return false;
    }

	public static boolean isWifiDisconnected(){
		ConnectivityManager manager = (ConnectivityManager) WAApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State  state = networkInfo.getState();
		// Only the DISCONNECTED state returns true, so transitional states such as CONNECTING
		// count as not disconnected.
		return (state == NetworkInfo.State.DISCONNECTED);
	}
	
    public static String getDecodedSsid() {
        WifiInfo info = getConnectionInfo();
        // No connection info or a null SSID gives "" rather than null.
        String ssid = (info != null ? info.getSSID() : "");
        ssid = (ssid != null ? WAApplication.stripQuotes(ssid) : "");
        return ssid;
    }
    
	/**
	 * 检查当前连接上的WIFI是否是目标设备wifi
	 */
	public static boolean isDeviceOnCurrentWifi(){
		List<DeviceItem> devList = UpnpDeviceManager.getInstance().getAllDevices();
		if(devList == null || devList.size() <= 0){
			return false;
		}
		// With more than one known device the answer is always false, so this only checks the case
		// of exactly one device.
		if(devList.size() > 1){
			return false;
		}
		DeviceItem deviceItem = devList.get(0);
		
		WifiManager wifiManager =  (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo connectionInfo = wifiManager.getConnectionInfo();
    	String ssid2 = connectionInfo.getSSID();
		ssid2 = WAApplication.stripQuotes(ssid2);
		String ssidOfDeviceItem = WAApplication.stripQuotes(deviceItem.ssidName);
		// Both SSIDs have their quotes stripped first, so a quoted and an unquoted form of the
		// same name still match.
		if(ssidOfDeviceItem.equals(ssid2)){
			AppLogger.log("MUZO-UI", "deviceItem ssidName= " + deviceItem.ssidName);
			return true;
		}else{
			return false;
		}
	}
	
	
    /**
     * 检查第一个主设备的 netstat 是否为 2
     */
	public static boolean isDeviceNetstatConnected(){
		List<DeviceItem> devList = UpnpDeviceManager.getInstance().getMasterDevices();
		if(devList == null || devList.size() == 0)
			return false;
		DeviceItem deviceItem = devList.get(0);
		if(deviceItem == null)
			return false;
		String ret = "";
		for(DeviceItem device : devList){
			ret += (device.ssidName + ":" + device.devStatus.netstat) + ",    ";
		}
		// Only the first master device decides; the netstat values of the other devices do not
		// affect the result.
		if(deviceItem.devStatus.netstat == 0x2){
			return true;
		}else{
			return false;
		}
	}
    
	public static WifiInfo getConnectionInfo() {
        return ((WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }
	
	public static boolean isConnectedToGalsaZaDevice() {
		WifiInfo info = getConnectionInfo();
		boolean wifiNet = false;
		if (info != null) {
			// The BSSID is the access point's MAC address, so this is true when the phone is
			// joined to an access point whose MAC has one of the vendor prefixes.
			wifiNet = isGalsaZaMac(info.getBSSID());
            String connectedWifiName = WAApplication.stripQuotes(info.getSSID());
		}
		return wifiNet;
	}
	
	/**
	 * Direct mode: the phone is joined to a speaker's own access point, not to a router.
	 */
	public static boolean isDirectMode() {
		return isConnectedToGalsaZaDevice();
	}

	public static boolean isWifiEnabled() {
		WifiManager wifiManager = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	public static boolean isWifiConnected() {
		ConnectivityManager mConnectivity = (ConnectivityManager) WAApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity == null) return false;

        NetworkInfo mNetworkInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //连接可用
        if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) return true;
        return false;
	}

	public static List<ARPHotSpotItem> getArpHotSpots() {
		List<ARPHotSpotItem> list = new ArrayList<ARPHotSpotItem>();
		BufferedReader br = null;
		try {
			// /proc/net/arp has a header line and then whitespace-separated columns: IP address,
			// HW type, Flags, HW address, Mask, Device. That is why indices 0, 2 and 3 are read
			// below, and rows with fewer than six fields are skipped.
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			// 跳过表头行
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				String[] splitted = line.split("[ ]+");
				if (splitted.length < 6) continue;
				
				String ip = splitted[0];
				String mac = splitted[3];
				String flags = splitted[2];
				AppLogger.log("MUZO-UI", "移动网络热点信息: ip=" + ip + ", mac=" + mac + ", flag=" + flags);
				ARPHotSpotItem item = new ARPHotSpotItem();
				item.ip = ip;
				item.mac = mac;
				item.flag = flags;
				
				list.add(item);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {}
			}
		}
		
		// Read errors are swallowed, so a missing or unreadable file yields an empty list, or only
		// the rows read before the failure.
		return list;
	}
	
	/**
	 * 按 MAC 前缀判断
	 */
	public static boolean isGalsaZaMac(String mac) {
		// Matching is case-sensitive against lowercase prefixes, and it also accepts forms where
		// the leading zero of the first octet is dropped.
		return mac != null && (mac.startsWith("00:22:6c") || mac.startsWith("00:25:92") ||
				(mac.startsWith("0:22:6c") || (mac.startsWith("0:25:92"))) ||
				mac.startsWith("02:22:6c"));
	}

	public static String stripQuotes(String string) {
        if (string == null) return null;
        // At most one quote is removed from each end: "\"home\"" becomes "home", and a lone "\""
        // becomes "".
        if (string.startsWith("\"")) string = string.substring(1);
        if (string.endsWith("\"")) string = string.substring(0, string.length() - 1);
        
        return string;
    }
	
	public static int rssiToPercent(String rssi) {
		// An empty string means no reading and is shown as full strength; text that is not a
		// number makes parseInt throw.
		if (rssi.isEmpty()) return 100;
		int percent = 100;
		int rssiInt = Integer.parseInt(rssi);
		// Values of -50 and above stay at 100. For example, -65 gives (15 * 26) / 10 + 24 = 63,
		// -51 gives 99, -85 gives (5 * 26) / 10 = 13, and anything below -90 gives 0.
		if (rssiInt < -50) {
			if (rssiInt >= -80) {
				// -80 ~ -51 转换为 24 ~ 99
				percent = (rssiInt + 80) * 26 / 10 + 24;
			} else if (rssiInt >= -90) {
				// -90 ~ -81 转换为 0 ~ 23
				percent = (rssiInt + 90) * 26 / 10;
			} else {
				percent = 0;
			}
		}
		return percent;
	}

    public static void setSignalStrengthView(String rssi, String strength, TextView tv, TextView info) {
        if (tv == null || info == null) return;

        // The thresholds are strict: -30 is "Very Good" rather than "Excellent", -68 is "Okay",
        // and -70 is "Weak".
        Integer value = Integer.parseInt(rssi);
        String signalHtml = SkinStrings.getString("Excellent");
        // Each color is kept as the decimal text of the packed ARGB int that Color.parseColor
        // returns, and is placed unquoted in the font tag below.
        String signalColor = Color.parseColor("#01B28E") + "";
        if (value > -30) {
            signalHtml = SkinStrings.getString("Excellent");
            signalColor = Color.parseColor("#01B28E") + "";
        } else if (value > -67) {
            signalHtml = SkinStrings.getString("Very Good");
            signalColor = Color.parseColor("#5CFF89") + "";
        } else if (value > -70) {
            signalHtml = SkinStrings.getString("Okay");
            signalColor = Color.parseColor("#F3A021") + "";
        } else {
            signalHtml = SkinStrings.getString("Weak");
            signalColor = Color.parseColor("#FF3B30") + "";
        }

        // strength is a localized format string whose %s receives the colored font-tagged label.
        String signalFormat = strength;

        tv.setText(Html.fromHtml(String.format(signalFormat, "<font color=" + signalColor + ">" + signalHtml + "</font>")));

        info.setText(SkinStrings.getString("Please your device close to router"));
		// The move-closer hint appears at exactly the same threshold that gives the "Weak" label;
		// otherwise it stays invisible but keeps its layout space.
		if (value <= -70) {
			info.setVisibility(View.VISIBLE);
		} else {
			info.setVisibility(View.INVISIBLE);
		}
    }
}
