package com.galsaza.utils.device;

import com.galsaza.AudioCastPro.R;

/**
 * The picture shown for a device type.
 */
public class DeviceIconUtils {
    public static int getIconRes(int deviceType) {
        return R.drawable.btn_background;
    }
}
