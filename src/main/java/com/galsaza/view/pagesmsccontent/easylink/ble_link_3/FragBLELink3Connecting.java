package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import androidx.fragment.app.Fragment;

import com.bluetooth.ble.data.BleDevice;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo;

/**
 * Shows the speaker found over Bluetooth joining the given Wi-Fi network.
 */
public class FragBLELink3Connecting extends Fragment {
    private BleDevice bleDevice;
    private String ssid;
    private String password;
    private APItemInfo.ApItem apItem;

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setWifiInfo(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public void setApItem(APItemInfo.ApItem apItem) {
        this.apItem = apItem;
    }
}
