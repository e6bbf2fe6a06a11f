package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import androidx.fragment.app.Fragment;

import com.bluetooth.ble.data.BleDevice;

/**
 * Asks for the Wi-Fi password the speaker found over Bluetooth is to use.
 */
public class FragBLELink3InputPWD extends Fragment {
    private BleDevice bleDevice;

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }
}
