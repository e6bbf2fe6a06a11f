/*
 * Shows the Wi-Fi network name and signal strength of the application's last selected device.
 * onResume draws from the device's cached devStatus, then sets the polling flag and starts a
 * background thread that asks for fresh properties through requestProperty every 5000 ms. Each
 * successful reply replaces deviceProperty and redraws through refreshStrength. onStop clears the
 * flag, and starting a new thread makes any older one leave its loop, because each loop also
 * checks that it is still pollingThread.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.ByteCodec;

import java.text.MessageFormat;

public class WiFiStrengthActivity extends Activity {
    private Button backButton = null;
    private TextView titleView = null;
    private ProgressBar strengthBar = null;
    private TextView networkView = null;
    private TextView strengthView = null;

    private DeviceProperty deviceProperty;
    /**
     * Set in onResume and cleared in onStop, and read by the polling loop.
     */
    private boolean polling = false;
    /** The thread started by the latest startPolling; older threads leave their loop. */
    private volatile Thread pollingThread = null;
    private TextView hintView;

    private void requestProperty() {
        final DeviceItem deviceItem = WAApplication.instance.lastDevice;
        if (deviceItem == null)
            return;

        // The device query is started on the UI thread rather than on the polling thread; the
        // reply stores the result and redraws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceActions.getDeviceProperty(deviceItem, new DeviceActions.PropertyCallback() {
                    @Override
                    public void onSuccess3(String modelId, DeviceProperty result) {
                        deviceProperty = result;

                        refreshStrength();
                    }

                    // A failed query leaves the last shown values in place until the next poll.
                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
            }
        });
    }

    private void startPolling() {
        pollingThread = new Thread() {
            @Override
            public void run() {
                super.run();

                // Both conditions are checked before the sleep, so a thread stopped during its
                // sleep still makes one more request before it exits.
                while (polling && pollingThread == this) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // query properties
                    requestProperty();
                }
            }
        };
        pollingThread.start();
    }

    private void refreshStrength() {
        // Nothing is drawn until a property object exists, either from devStatus or from a poll.
        if (deviceProperty == null)
            return;

        int percent = rssiToPercent(deviceProperty.rssi);
        strengthBar.setProgress(percent);

        String strengthPrefix = SkinStrings.get("devicelist_Strength");
        String strValue = MessageFormat.format("{0}:{1}%", strengthPrefix, percent);
        strengthView.setText(strValue);
        AppLogger.info("MUZO-UI", "STRENGTH " + "strength:" + percent);

        // The network name is decoded with ByteCodec and shown after the localized label and a
        // colon.
        String networkName = ByteCodec.decode(deviceProperty.essid);
        String wiFiNetworkLabel = SkinStrings.get("devicelist_WiFi_network");
        networkView.setText(wiFiNetworkLabel + ":" + networkName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_wifi_strength);
        WAApplication.instance.getResources();
        bindViews();
        setListeners();
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();

        DeviceItem deviceItem = WAApplication.instance.lastDevice;
        if (deviceItem == null)
            return;

        // devStatus is shown at once, so the screen is filled before the first poll 5000 ms later.
        deviceProperty = deviceItem.devStatus;
        refreshStrength();

        // start polling
        polling = true;
        startPolling();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // stop polling
        polling = false;
    }

    private void onInitialized() {
    }

    /**
     * Only forwards to the empty onInitialized hook.
     */
    public void initialize() {
        onInitialized();
    }

    public void bindViews() {
        backButton = findViewById(R.id.vback);
        titleView = findViewById(R.id.vtitle);
        networkView = this.findViewById(R.id.vtxt);
        strengthView = this.findViewById(R.id.vtxt1);
        hintView = this.findViewById(R.id.vtxt_hint);
        strengthBar = findViewById(R.id.pb_strength);

        if (hintView != null) {
            hintView.setText(SkinStrings.get("devicelist_To_improve_wifi_strength__nplace_speaker_closer_to_router__nDifferent_routers_perform_differently__n"));
        }

        if (networkView != null) {
            networkView.setText(SkinStrings.get("devicelist_Wi_Fi_Strength"));
        }

        if (strengthView != null) {
            strengthView.setText(SkinStrings.get("Strength"));
        }
        titleView.setText(SkinStrings.get("devicelist_Wi_Fi_Strength"));
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Converts an RSSI value in dBm to a signal strength percentage.
     * Non-negative values are returned unchanged.
     */
    private int rssiToPercent(final String rssi) {
        int value;
        try {
            // Unparsable input is treated as 0, which the non-negative branch then returns as 0
            // percent.
            value = Integer.parseInt(rssi);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            value = 0;
        }

        // Values from -40 up to -1 count as full strength, 100.
        if (value >= -40) {
            if (value >= 0)
            return value;
            else
            return 100;
        }

        if (value <= -80)
            return 0;

        // Linear between -80 and -40: -60 gives (20 / 40) * 100 = 50, and -50 gives 75.
        int strength = (int) ((value + 80.0) / 40.0 * 100.0);
        return strength;
    }
}
