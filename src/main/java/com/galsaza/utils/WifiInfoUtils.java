/*
 * Reads Wi-Fi details from WifiManager: the DHCP gateway address, the current SSID, and the
 * phone's own Wi-Fi IP. Both address helpers receive an int whose lowest byte is the first octet,
 * and they print the bytes from low to high as a dotted string. The gateway helper reads the
 * system service through WAApplication.instance, while the others use the passed Context.
 */
package com.galsaza.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galsaza.app.WAApplication;

public class WifiInfoUtils {

	/**
	 * 获取网关IP
	 */
	@Deprecated
	public static String getGatewayIp(Context context){
		if(WAApplication.instance == null){
			return "";
		}
		WifiManager mWifiManager = (WifiManager) WAApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		if(dhcpInfo == null){
			return "";
		}
		int gateway = dhcpInfo.gateway;
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(((gateway >> 0) & 0xFF)).append(".");
		strBuffer.append(((gateway >> 8) & 0xFF)).append(".");
		strBuffer.append(((gateway >> 16) & 0xFF)).append(".");
		strBuffer.append(((gateway >> 24) & 0xFF));
		return strBuffer.toString();
	}
	
	/**
	 * 获取当前WIFI名
	 */
    public static String getCurrentSsid(Context context) {
        // A null context gives null; the result is also null when there is no connection info.
        if (context == null) return null;
        String connSsid = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            // The SSID is returned as the platform gives it, which may include surrounding double
            // quotes; WifiStateUtils.stripQuotes removes them.
            connSsid = connectionInfo.getSSID();
        }
        return connSsid;
    }

	/**
	 * 获取Wifi连接后的IP地址
	 */
    @Deprecated
	public static String getDeviceIpAddress(Context context) {  
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	    int ipAddress = wifiInfo.getIpAddress();  
	    String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff),  
	                            (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),  
	                               (ipAddress >> 24 & 0xff)); 
	    return ip;  
	} 
}
