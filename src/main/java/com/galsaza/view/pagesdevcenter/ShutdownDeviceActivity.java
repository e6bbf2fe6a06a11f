/*
 * Lets the user view and change the sleep timer of the application's last selected device. Each
 * resume fetches the current value with DeviceActions.getShutdown, puts it on the seek bar and
 * restarts the countdown. Releasing a dragged seek bar sends the new value with
 * DeviceActions.shutdownDevice and restarts the countdown on success. A once-a-second interval
 * listener keeps the bar and the OFF label in step with the countdown. The seekBarTracking flag,
 * shared by the seek bar and countdown listeners, stops the countdown from moving the bar during a
 * drag.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.countdownview.CountdownView;

public class ShutdownDeviceActivity extends Activity {
    private CountdownView countdownView;
    private TextView offView;
    private Button backButton;
    private TextView titleView;
    private SeekBar timeSeekBar;
    private TextView offLabel;
    private TextView thirtyMinLabel;
    private TextView sixtyMinLabel;
    /**
     * True from touch start to touch stop on the seek bar, and read by the countdown interval
     * listener.
     */
    private boolean seekBarTracking = false;

    private void loadSleepTimer() {
        WAApplication app = WAApplication.instance;
        // With no selected device nothing is fetched, and the seek bar keeps the default set in
        // bindViews.
        if (app.lastDevice == null) {
            return;
        }
        app.showLoadingDialog(this, true, SkinStrings.get("devicelist_Please_wait"));
        DeviceActions.getShutdown(WAApplication.instance.lastDevice, new DeviceActions.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                WAApplication.instance.showLoadingDialog(ShutdownDeviceActivity.this, false, null);

                // A reply that is not an integer throws NumberFormatException, which is caught and
                // printed, so the bar and countdown stay as they were; the dialog is already
                // hidden above.
                try {
                    // parse sleep timer time
                    int timeMinute = Integer.valueOf(result);
                    timeSeekBar.setProgress(timeMinute);

                    // start countdown timer
                    startCountdown(timeMinute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.showLoadingDialog(ShutdownDeviceActivity.this, false, null);
            }
        });
    }

    private void startCountdown(int valueMinute) {
        // The running countdown is stopped before any restart, including when the new value turns
        // the timer off.
        countdownView.stop();

        // Zero or negative means no timer, so the OFF label replaces the countdown. A positive
        // value is multiplied by 1000 before start, so 30 starts it with 30000.
        if (valueMinute <= 0) {
            offView.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.INVISIBLE);
        } else {
            offView.setVisibility(View.INVISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            countdownView.start(valueMinute * 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_shutdown_option);

        WAApplication.instance.getResources();
        bindViews();
        setListeners();
        onSetupComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countdownView != null)
            countdownView.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadSleepTimer();
    }

    public void onSetupComplete() {
    }

    public void bindViews() {
        countdownView = findViewById(R.id.countdownView);
        offView = findViewById(R.id.tvOff);
        backButton = findViewById(R.id.vback);
        titleView = findViewById(R.id.vtitle);
        timeSeekBar = findViewById(R.id.sb_time);
        offLabel = findViewById(R.id.vtxt1);
        thirtyMinLabel = findViewById(R.id.vtxt2);
        sixtyMinLabel = findViewById(R.id.vtxt3);

        offView.setText(SkinStrings.get("devicelist_OFF"));
        titleView.setText(SkinStrings.get("devicelist_Sleep_Timer"));
        offLabel.setText(SkinStrings.get("devicelist_OFF"));
        thirtyMinLabel.setText("30" + SkinStrings.get("devicelist_Min").toLowerCase());
        sixtyMinLabel.setText("60" + SkinStrings.get("devicelist_Min").toLowerCase());

        // Range and position shown until the device's value arrives in loadSleepTimer; the same
        // range bounds the values later sent by setSleepTimer.
        timeSeekBar.setMax(60 * 60);
        timeSeekBar.setProgress(30 * 60);
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the fromUser flag of the latest progress change, so a release only sends a
            // timer when that change came from a touch, not from setProgress calls made by the
            // countdown or by loadSleepTimer.
            boolean fromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.fromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarTracking = false;
                if (fromUser)
                    setSleepTimer(seekBar.getProgress());
            }
        });

        // Every 1000 ms the bar follows the remaining time in whole seconds, except while the user
        // drags it. For example, 90500 ms left gives progress 90.
        countdownView.setOnCountdownIntervalListener(1000, new CountdownView.IntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {
                if (!seekBarTracking)
                    timeSeekBar.setProgress((int) (remainTime / 1000));

                // At 1000 or less remaining the OFF label is shown, matching what startCountdown
                // shows for a zero value.
                if (remainTime <= 1000) {
                    countdownView.setVisibility(View.INVISIBLE);
                    offView.setVisibility(View.VISIBLE);
                } else {
                    countdownView.setVisibility(View.VISIBLE);
                    offView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Sends the value to the device. On success the same value restarts the local countdown. On
     * failure only a toast appears, and the bar keeps the dragged position until the countdown's
     * next interval or the next resume moves it.
     */
    private void setSleepTimer(final int timeMinute){
        DeviceItem device = WAApplication.instance.lastDevice;
        // With no device, the dragged value is dropped without a request.
        if (device == null)
            return;

        DeviceActions.shutdownDevice(device, timeMinute,
            new DeviceActions.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    AppLogger.info("Device-Setting", "onSuccess: " + result);

                    WAApplication.instance.showToastAsync(ShutdownDeviceActivity.this, true,
                        SkinStrings.get("devicelist_Successfully_Set"));

                    startCountdown(timeMinute);
                }

                @Override
                public void onFailure(Throwable error) {
                    AppLogger.info("Device-Setting", "onSuccess: " + error.getMessage());

                    WAApplication.instance.showToastAsync(ShutdownDeviceActivity.this, true,
                            SkinStrings.get("devicelist_Set_fail"));
                }
            });
    }
}
