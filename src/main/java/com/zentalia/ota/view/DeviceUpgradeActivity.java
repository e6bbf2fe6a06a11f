package com.zentalia.ota.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.FirmwareUpdateListener;
import com.galsaza.view.pagesdevconfig.FirmwareUpdater;

/**
 * Updates the selected speaker's firmware (target "backup_ota": a speaker left on its backup
 * build) and shows the progress; it closes when the update is done, and says so when the speaker
 * can't be reached.
 */
public class DeviceUpgradeActivity extends Activity {
    private FirmwareUpdater updater;
    private TextView statusView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_upgrade);
        statusView = findViewById(R.id.vupgrade_status);
        progressBar = findViewById(R.id.vupgrade_progress);
        DeviceItem device = WAApplication.instance.lastDevice;
        statusView.setText(SkinStrings.getString("devicelist_Updating"));
        updater = new FirmwareUpdater(this);
        updater.start(device, new FirmwareUpdateListener() {
            @Override
            public void onStatusChanged(int status, int progress) {
                progressBar.setProgress(progress);
                if (status == 2) {
                    finish();
                } else if (status < 0) {
                    statusView.setText(SkinStrings.getString("devicelist_Failed"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updater.stop();
    }
}
