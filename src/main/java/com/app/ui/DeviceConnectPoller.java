package com.app.ui;

import com.galsaza.AudioCastPro.R;

/**
 * Strings of the Tidal search page.
 */
public class DeviceConnectPoller {
    public static final int new_tidal_Remove_all_history = R.string.new_tidal_Remove_all_history;
}
