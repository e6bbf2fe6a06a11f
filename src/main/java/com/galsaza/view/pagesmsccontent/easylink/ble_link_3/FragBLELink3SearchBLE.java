package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import androidx.fragment.app.Fragment;

/**
 * A Bluetooth setup page; the scan dialog shows over it.
 */
public class FragBLELink3SearchBLE extends Fragment {
}
