package com.galsaza.action.iotaccountcontrol;

import com.app.common.AppContext;
import com.galsaza.AudioCastPro.R;

/**
 * The IoT account service's client id and address this app ships with, taken in the formal
 * environment when FeatureFlags.useIotDefaults is set.
 */
public class IotDefaults {

    public static String defaultClientId() {
        return AppContext.getString(R.string.iot_default_client_id);
    }

    public static String defaultHost() {
        return AppContext.getString(R.string.iot_default_host);
    }
}
