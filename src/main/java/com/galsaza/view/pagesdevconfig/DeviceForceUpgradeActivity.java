/*
 * Runs a mandatory firmware upgrade screen for the application's last device. Tapping the update
 * button creates a FirmwareUpdater and starts it with a listener: status 0 moves the progress bar,
 * while status 2 and status -3 stop the updater and show a success or failure message. The message
 * appears in a dialog that onResume rebuilds, and confirming that dialog finishes the activity.
 * The back key is ignored, and onDestroy resets shared upgrade flags.
 */
package com.galsaza.view.pagesdevconfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.upgrade.UpgradeState;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.MessageDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragFabriqEasyLinkStartedStep4;

public class DeviceForceUpgradeActivity extends Activity {
	TextView tip1, tip2, tip3;
	Button updateButton;
	ProgressBar progressBar;
	FirmwareUpdater firmwareUpdater;
	LinearLayout stateLayout, backgroundLayout;

	private TextView upgradingTip = null;

	private Handler handler = new Handler();

	/**
	 * Rebuilt on every resume and reused by showMessage, which only changes its message text.
	 */
	private MessageDialog dialog = null;
	/**
	 * Set once the dialog is confirmed, so later updater callbacks cannot reopen the dialog while
	 * the activity is closing.
	 */
	boolean finished = false;
	String fromSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_device_force_upgrade);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		Intent intent = getIntent();
		fromSource = intent.getStringExtra("from");
		// An easylink launch gets an opaque light background; any other source, including a
		// missing extra, gets a partly transparent black overlay.
		if ("easylink".equals(fromSource)) {
			backgroundLayout.setBackgroundColor(0xFFE6E6E6);
		} else {
			backgroundLayout.setBackgroundColor(0xCC000000);
		}

		tip1 = (TextView) findViewById(R.id.force_tip1);
		tip2 = (TextView) findViewById(R.id.force_tip2);
		upgradingTip = (TextView) findViewById(R.id.tip_upgrading);
		upgradingTip.setVisibility(View.INVISIBLE);
		if (tip1 != null)
			tip1.setText(SkinStrings.getString("force_tip1"));
		if (tip2 != null)
			tip2.setText(SkinStrings.getString("force_tip2"));
		if (upgradingTip != null)
			upgradingTip.setText(SkinStrings.getString("force_upgrading"));

		updateButton = (Button) findViewById(R.id.update);

		progressBar = (ProgressBar) findViewById(R.id.vprogressbar);

		tip3 = (TextView) findViewById(R.id.force_tip3);

		stateLayout = (LinearLayout) findViewById(R.id.statelayout);
		stateLayout.setVisibility(View.INVISIBLE);

		updateButton.setText(SkinStrings.getString("devicelist_Update").toUpperCase());
		// The force_tip3 string is used as a format pattern, with the app title substituted into
		// it.
		tip3.setText(String.format(SkinStrings.getString("force_tip3"), SkinStrings.getString("app_title")));
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppLogger.log("FIRMWARE-UPDATE", "here DeviceForceUpgradeActivity button_update click ");

				upgradingTip.setVisibility(View.VISIBLE);
				// Resets the shared stopped flag before each start.
				UpgradeState.stopped = false;
				stateLayout.setVisibility(View.VISIBLE);
				firmwareUpdater = new FirmwareUpdater(getApplication());

				// The button is disabled once the upgrade starts, so a second tap cannot create a
				// second updater.
				updateButton.setEnabled(false);
				updateButton.setBackgroundResource(R.drawable.deviceaddflow_addfail_fabriq_002_highlighted);
				firmwareUpdater.start(WAApplication.instance.lastDevice, new FirmwareUpdateListener() {
					@Override
					public void onStatusChanged(int status, int progress) {
						AppLogger.log("FIRMWARE-UPDATE", "status=" + status + "||progress=" + progress);
						// Only status 0 uses the reported progress; status 2 forces the bar to
						// 100, and statuses not handled here are only logged.
						if (status == 0) {
							progressBar.setProgress(progress);
						}

						if (status == 2) {
							progressBar.setProgress(100);
							firmwareUpdater.stop();
							String message = SkinStrings.getString("devicelist_Update_successful");
							// showMessage posts to the UI thread, so this callback may run on any
							// thread.
							showMessage(message);
						}

						if (status == -3) {
							firmwareUpdater.stop();
							String message = SkinStrings.getString("devicelist_connect_fail");
							showMessage(message);
						}
					}
				});
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Global
		com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateState.isUpdating = false;

		// Global
		MusicContentPagersActivity.forceUpgradeStarted = false;

	}

	// The back key is swallowed so the mandatory upgrade cannot be skipped.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Has an empty title and a confirm button only, so the user's one way out is the confirm
		// action.
		dialog = new MessageDialog(this);
		dialog.setTitleText("");
		dialog.setMessageText("");
		dialog.setCancelVisible(false);
		dialog.setConfirmVisible(true);
		dialog.setListener(new MessageDialog.MessageDialogListener() {

			@Override
			public void onCancelClick(Dialog dialog) {

				// The dialog parameter shadows the field, so the qualified name is needed to reach
				// the field.
				DeviceForceUpgradeActivity.this.dialog.cancel();
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirmClick(Dialog dialog) {
				// The easylink flags are set only when the activity was opened with from equal to
				// easylink.
				if ("easylink".equals(fromSource)) {
					FragFabriqEasyLinkStartedStep4.forceUpgradeConfirmed = true;
					FragFabriqEasyLinkStartedStep4.forceUpgradeExited = true;
				}
				dialog.dismiss();
				finished = true;
				DeviceForceUpgradeActivity.this.finish();
			}
		});
	}

	private void showMessage(final String message) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Skips the dialog when it is already showing or the activity has finished. For
				// example, a second status 2 callback while the success message is visible does
				// nothing.
				if (dialog != null && dialog.isShowing() == false && !finished) {
					dialog.setMessageText(message);
					dialog.show();
				}
			}
		});
	}
}
