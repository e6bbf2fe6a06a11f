/*
 * Shows and changes the maximum volume of the application's last selected device. The device is
 * captured in onCreate before bindViews, which reads its cached devStatus.max_volume to set the
 * label and seek bar; applyTheme then colours the views that bindViews found. Every user change,
 * whether a seek bar release or a tap on the reset or end icons, goes through setVolumeLimit. That
 * method updates the cached value only after a successful response and otherwise puts the controls
 * back to it.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.custom_view.TitleTextView;

import config.ThemeColors;

public class VolumeLimitActivity extends FragmentActivity {
    private TitleTextView titleView;
    private TextView descriptionView;
    private TextView volumeLabel;
    private TextView resetView;
    private ImageView resetIcon;
    private Button backButton;
    private SeekBar volumeSeekBar;

    /**
     * Holds the same object as WAApplication.instance.lastDevice, so writing devStatus.max_volume
     * here changes that object too.
     */
    private DeviceItem deviceItem;
    private View headerView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    private void setListeners() {
        backButton.setOnClickListener(v -> finish());
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for drags and for setProgress calls alike, so the label also follows the
                // recoveries and confirmations in setVolumeLimit; a progress of 40 fills the
                // format with 40%.
                volumeLabel.setText(String.format(SkinStrings.get("Volume Limit %s"), progress + "%"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends a request, so one drag makes one call, with the final
                // position.
                setVolumeLimit(seekBar.getProgress());
            }
        });
        // Reset and the right-hand icon set 100, and the left-hand icon sets 0.
        resetIcon.setOnClickListener(v -> setVolumeLimit(100));
        resetView.setOnClickListener(v -> setVolumeLimit(100));
        leftIcon.setOnClickListener(v -> setVolumeLimit(0));
        rightIcon.setOnClickListener(v -> setVolumeLimit(100));
    }

    private void bindViews() {
        headerView = findViewById(R.id.vheader);
        backButton = headerView.findViewById(R.id.vback);
        titleView = headerView.findViewById(R.id.vtitle);
        volumeLabel = findViewById(R.id.vtxt1);
        resetView = findViewById(R.id.tv_reset);
        descriptionView = findViewById(R.id.vtxt2);
        resetIcon = findViewById(R.id.iv_reset);
        leftIcon = findViewById(R.id.vl_lef_iv);
        rightIcon = findViewById(R.id.vl_right_iv);
        volumeSeekBar = findViewById(R.id.volume_limit_sb);
        titleView.setText(SkinStrings.get("Volume Limit"));
        // With no device, the label keeps its layout text and the bar its layout position.
        if (deviceItem != null) {
            Log.i("VolumeLimitActivity", "deviceItem.devStatus.max_volume=" + deviceItem.devStatus.max_volume);
            volumeLabel.setText(String.format(SkinStrings.get("Volume Limit %s"), (deviceItem.devStatus.max_volume + "%")));
            volumeSeekBar.setProgress(deviceItem.devStatus.max_volume);
        }
        descriptionView.setText(SkinStrings.get("Set the maximum allowed volume."));
        resetView.setText(SkinStrings.get("Reset"));
    }

    private void applyTheme() {
        // header
        if (headerView != null)
            headerView.setBackgroundColor(ThemeColors.listBgColor);
        // title
        titleView.setTextColor(ThemeColors.menuTextColor);
        // label
        volumeLabel.setTextColor(ThemeColors.menuTextColor);
        // description
        descriptionView.setTextColor(ThemeColors.disabledColor);
        // reset
        resetView.setTextColor(ThemeColors.switchOnColor);
        // Tints the icon's background drawable, so the icon needs a background set in the layout.
        resetIcon.getBackground().setTint(ThemeColors.switchOnColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_volume_limit);
        // Must run before bindViews, which reads this field.
        deviceItem = WAApplication.instance.lastDevice;
        bindViews();
        setListeners();
        applyTheme();
    }

    private void setVolumeLimit(int volume) {
        DeviceActions.setMaxVolume(deviceItem, volume, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Restores the label and bar from the cached maximum: with 70 cached, a failed
                // attempt to set 40 moves the bar back to 70.
                super.onFailure(e);
                Log.i("VolumeLimitActivity", "e=" + e);
                String str = SkinStrings.get("failed");
                WAApplication.instance.showToastAsync(VolumeLimitActivity.this, true, str);

                // recover
                volumeLabel.setText(String.format(SkinStrings.get("Volume Limit %s"),
                    deviceItem.devStatus.max_volume + "%"));
                volumeSeekBar.setProgress(deviceItem.devStatus.max_volume);
            }

            @Override
            public void onSuccess(Object resposne) {
                super.onSuccess(resposne);
                // Only an HttpResponse2 counts as success; null or any other type is routed to
                // onFailure with a generic exception.
                if (resposne != null && resposne instanceof HttpResponse2) {
                    Log.i("VolumeLimitActivity", "suc=" + volume);
                    // The cached maximum changes only here after load, so it is the value that
                    // onFailure restores.
                    deviceItem.devStatus.max_volume = volume;
                    volumeLabel.setText(String.format(SkinStrings.get("Volume Limit %s"), volume + "%"));
                    volumeSeekBar.setProgress(volume);
                } else {
                    Exception e = new Exception("err");
                    onFailure(e);
                }
            }
        });
    }
}
