/*
 * Shows and edits a connected speaker's equalizer: two circular seekbars (treble and bass), 3D and
 * bass boost switches, and a preset picker, with the layout chosen by the device's project model.
 * User actions go out as commands over the device service's TCP task, built by EqCommandBuilder.
 * Device reports come back as EventBus MCUCmdCallbackStatus events and are decoded in
 * onEQStatusChanged to update the controls. Preset-only models instead read their current preset
 * over HTTP. onResume registers for events and starts the initial queries, and onPause
 * unregisters. Timestamp fields hold off stale reports that arrive just after the user changed a
 * control.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.utils.ProjectModels;
import com.galsaza.utils.ProjectVariants;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.EqualizerPresetDialog;
import com.galsaza.view.pagesdevcenter.equalizersettings.command.EqCommandBuilder;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;

import config.ThemeColors;

import com.libs.net.tcp.TcpConnectTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * rootView and handler are inherited from FragSpeakerBase; handler queues the delayed queries and
 * the UI updates below.
 */
public class FragSpeakerEQ extends FragSpeakerBase {
    RelativeLayout seekbarLayout;
    RelativeLayout seteqLayout;
    /**
     * Built at the end of bindViews from buildPresetList, so the dialog's preset list is also the
     * lookup table for findPresetByValue and findPresetByCode.
     */
    EqualizerPresetDialog presetDialog;
    private TextView titleText = null;
    private Button backButton = null;

    private Button resetButton;
    private CircleSeekbar trebleSeekbar = null;
    private CircleSeekbar bassSeekbar = null;

    /**
     * Taken from WAApplication.instance.lastDevice each time the view is created; its uuid selects
     * the DeviceService and filters incoming events, and its project chooses every model branch.
     */
    private DeviceItem deviceItem = null;

    /**
     * Code of the preset last picked by the user or reported by the device; showPresetDialog
     * passes it to selectPreset so the dialog opens on that entry. Starts empty until the first
     * pick or report.
     */
    String selectedPresetCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        deviceItem = WAApplication.instance.lastDevice;
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_speaker_eq, null);
        } else {
            // A view can have only one parent. A reused rootView must leave its old container
            // before it is returned again; one that already left it has no parent.
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }

        // The order matters: bindViews creates presetDialog, which setListeners then attaches a
        // listener to, and applyTheme colours the views that bindViews has just found.
        bindViews();
        setListeners();
        applyTheme();

        return rootView;
    }

    /**
     * One shared listener for the reset and preset buttons; onButtonClick tells them apart by
     * comparing the view with the fields.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }
    };

    /**
     * Reset starts the local-and-device reset sequence in syncEqFromDevice, and preset opens the
     * picker; clicks from any other view fall through with no effect.
     */
    private void onButtonClick(View v) {
        if(v == resetButton){
            syncEqFromDevice();
        } else if(v == presetButton){
            showPresetDialog();
        }
    }

    private Button presetButton;
    private TextView presetLabel;
    private TextView infoLabel;

    private RelativeLayout trebleBassLayout ;
    private RelativeLayout circleSeekbarLayout;

    private TextView noEqText;
    private TextView threeDLabel;
    private TextView bassBoostLabel;
    private Switch threeDSwitch;
    private Switch bassBoostSwitch;

    /**
     * Wires the two buttons, the dialog, both seekbars, the back button and both switches. Every
     * path that changes a setting sends a command and then calls requestEqStatus, so the UI is
     * refreshed from the device's own report.
     */
    public void setListeners() {
        resetButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        presetDialog.setListener(new EqualizerPresetDialog.OnPresetSelectedListener() {
            @Override
            public void onPresetSelected(int index) {
                // The index is the position in the dialog's list, so the list must be the same one
                // the dialog displayed.
                List<EqualizerPreset> list = presetDialog.getPresets();
                EqualizerPreset preset = list.get(index);
                selectedPresetCode = preset.code;
                applyPreset(preset);
            }
        });
        // The seekbar reports its progress before the step. The handler moves the bar itself by
        // one and sends band 0 (treble).
        trebleSeekbar.setOnTouchListener(new CircleSeekbar.OnProgressTouchListener() {
            @Override
            public void onIncrease(int progress) {
                // Example on a ten-level model: at progress 4, a press of + shows 5 on the bar
                // and, after the offset below, sends level 6.
                int bandLevel = progress+1;
                trebleSeekbar.setProgress(bandLevel);

                // Except on fourteen-level models, device levels are one above seekbar progress.
                // onEQStatusChanged subtracts the same 1 when decoding a report, so bar 5 ↔ device
                // 6 in both directions.
                if(!ProjectModels.isFourteenLevelModel(deviceItem.project) && !ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                    bandLevel = bandLevel+1;
                }

                // sendBandLevel also stamps lastSeekbar1Time, so treble reports that arrive in the
                // next debounceMs are dropped instead of pulling the bar back.
                sendBandLevel(0, bandLevel);
                requestEqStatus();
            }

            @Override
            public void onDecrease(int progress) {
                // Same mapping for a step down: from progress 4 the bar shows 3 and a ten-level
                // model is sent 4.
                int bandLevel = progress-1;
                trebleSeekbar.setProgress(bandLevel);

                if(!ProjectModels.isFourteenLevelModel(deviceItem.project) && !ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                    bandLevel = bandLevel+1;
                }

                sendBandLevel(0, bandLevel);
                requestEqStatus();

            }
        });
        // Same logic as the treble listener, but for band 1 (bass), which stamps lastSeekbar2Time.
        bassSeekbar.setOnTouchListener(new CircleSeekbar.OnProgressTouchListener() {
            @Override
            public void onIncrease(int progress) {
                int bandLevel = progress+1;
                bassSeekbar.setProgress(bandLevel);

                if(!ProjectModels.isFourteenLevelModel(deviceItem.project) && !ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                    bandLevel = bandLevel+1;
                }

                sendBandLevel(1, bandLevel);
                requestEqStatus();
            }

            @Override
            public void onDecrease(int progress) {
                int bandLevel = progress-1;
                bassSeekbar.setProgress(bandLevel);

                if(!ProjectModels.isFourteenLevelModel(deviceItem.project) && !ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                    bandLevel = bandLevel+1;
                }

                sendBandLevel(1, bandLevel);
                requestEqStatus();
            }
        });
        // The back button closes the whole hosting activity, not only this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Sends the 3D on/off command in the form the model understands, then asks the device for
        // its status.
        threeDSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made while applying device reports also fire this listener.
                // Going on only while the switch is pressed limits sending to real user touches
                // and avoids echoing a report back as a command.
                if(!buttonView.isPressed()) return;

                // Fourteen-level models have a dedicated 3D command and record the toggle time,
                // which the "MCU+PAS+3D" handler uses to hold off reports.
                if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                    sendThreeDCommand(isChecked);
                    last3DToggleTime = System.currentTimeMillis();
                } else {
                    // Other models use the numeric value command. By the decoding in
                    // onEQStatusChanged, 320 falls in the 300 range with offset 20, read as 3D on,
                    // and 300 has offset 0, read as off. This path sets no timestamp.
                    if(isChecked) {
                        sendValueCommand(320);
                    } else {
                        sendValueCommand(300);
                    }
                } ;

                requestEqStatus();
            }
        });

        // Mirrors the 3D switch for bass boost, with its own command and timestamp on
        // fourteen-level models.
        bassBoostSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!buttonView.isPressed()) return;

                if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                    sendBassBoostCommand(isChecked);
                    lastBassBoostToggleTime = System.currentTimeMillis();
                } else {
                    // By the same decoding, 407 is in the 400 range with offset 7, read as bass
                    // boost on, and 400 has offset 0, read as off.
                    if(isChecked) {
                        sendValueCommand(407);
                    } else {
                        sendValueCommand(400);
                    }
                } ;

                requestEqStatus();
            }
        });
    }

    // times of the last commands sent; device status updates arriving within debounceMs are ignored
    private long lastSeekbar1Time = 0;
    private long lastSeekbar2Time = 0;
    private long lastBassBoostToggleTime = 0;
    private long last3DToggleTime = 0;
    /**
     * Worked example: a treble send at t = 0 ms makes every treble report with a timestamp gap
     * under 1000 ms, such as one at t = 500 ms, return early; a report at t = 1000 ms or later
     * updates the bar.
     */
    private long debounceMs = 1000;


    /**
     * Finds all views, then applies model-specific layout, labels, seekbar range and icons, and
     * builds the preset dialog. Views are always looked up, but the remaining setup runs only when
     * a device is known.
     */
    public void bindViews() {
        backButton = (Button)rootView.findViewById(R.id.vback);
        titleText = (TextView)rootView.findViewById(R.id.vtitle);

        presetButton = (Button)rootView.findViewById(R.id.btn_set);
        resetButton = (Button)rootView.findViewById(R.id.btn_reset);

        seekbarLayout = (RelativeLayout)rootView.findViewById(R.id.seekbar_layout);
        seteqLayout = (RelativeLayout)rootView.findViewById(R.id.seteq_layout);
        noEqText = (TextView)rootView.findViewById(R.id.txt_no_eq_function);
        trebleBassLayout = (RelativeLayout)rootView.findViewById(R.id.bass_trable_layout);
        circleSeekbarLayout = (RelativeLayout)rootView.findViewById(R.id.circle_seekbar_layout);

        presetLabel = (TextView) rootView.findViewById(R.id.vtxt2);
        infoLabel = (TextView) rootView.findViewById(R.id.vtxt3);

        trebleSeekbar = (CircleSeekbar)rootView.findViewById(R.id.circle_seekbar1);
        bassSeekbar = (CircleSeekbar)rootView.findViewById(R.id.circle_seekbar2);
        threeDLayout = (RelativeLayout)rootView.findViewById(R.id.layout_3d);
        bassBoostLayout = (RelativeLayout)rootView.findViewById(R.id.layout_bass_boost);

        threeDLabel = rootView.findViewById(R.id.vtxt_3d_sound);
        bassBoostLabel = rootView.findViewById(R.id.vtxt_bass_boost);
        threeDSwitch = rootView.findViewById(R.id.sw_set_3d_sound);
        bassBoostSwitch = rootView.findViewById(R.id.sw_set_bass_boost);

        // With no current device, no model layout, labels or preset dialog are set up; only the
        // view references are assigned.
        if(null == deviceItem){
            return;
        }

        // Runs before setMaxProgress below because applyLayoutForModel sets the static maxProgress
        // for the model, for example 13 for thirteen-level models.
        applyLayoutForModel();

        String trebleText = SkinStrings.getString("devicelist_Treble___");
        String bassText = SkinStrings.getString("devicelist_Bass___");

        // Strips a format placeholder so the label reads as plain text; for example "Treble %s"
        // becomes "Treble" after the replace and trim.
        if(null != trebleText && trebleText.contains("%s")){
            trebleText = trebleText.replace("%s", "").trim();
        }

        if(null != bassText && bassText.contains("%s")){
            bassText = bassText.replace("%s", "").trim();
        }


        if(threeDLabel!=null) {
            threeDLabel.setText(SkinStrings.getString("devicelist_3D_Sound"));
        }

        if(bassBoostLabel!=null) {
            bassBoostLabel.setText(SkinStrings.getString("devicelist_Bass_Boost"));
        }

        trebleSeekbar.setLabel(trebleText);
        bassSeekbar.setLabel(bassText);

        // Both bars share one maximum, taken from whatever applyLayoutForModel left in
        // maxProgress.
        trebleSeekbar.setMaxProgress(maxProgress);
        bassSeekbar.setMaxProgress(maxProgress);

        // Skinned plus and minus icons replace the seekbars' defaults only when the skin supplies
        // them; a null drawable leaves the defaults in place.
        Drawable drawable = SkinStrings.getDrawable("ieast_minus");
        if (null != drawable) {
            trebleSeekbar.setBmpMinus(((BitmapDrawable) drawable).getBitmap());
            bassSeekbar.setBmpMinus(((BitmapDrawable) drawable).getBitmap());
        }
        drawable = SkinStrings.getDrawable("ieast_plus");
        if (null != drawable) {
            trebleSeekbar.setBmpPlus(((BitmapDrawable) drawable).getBitmap());
            bassSeekbar.setBmpPlus(((BitmapDrawable) drawable).getBitmap());
        }

        applyTexts();
        // The preset list depends on deviceItem.project, so it is built only after the device
        // check above.
        presetDialog = new EqualizerPresetDialog(getActivity(), this.buildPresetList());

    }

    /**
     * Touchable bars use the theme accent for progress, and locked bars use dark grey, so the user
     * can see whether dragging is allowed. Callers unlock them only for the customize preset.
     */
    private void setSeekbarsTouchable(boolean touchable) {
        if (touchable) {
            trebleSeekbar.setbTouch(true);
            bassSeekbar.setbTouch(true);
            trebleSeekbar.setProgressForColor(ThemeColors.accentColor);
            bassSeekbar.setProgressForColor(ThemeColors.accentColor);
        } else {
            trebleSeekbar.setbTouch(false);
            bassSeekbar.setbTouch(false);
            trebleSeekbar.setProgressForColor(Color.DKGRAY);
            bassSeekbar.setProgressForColor(Color.DKGRAY);
        }
    }

    /**
     * Asks the device to report its EQ state, which comes back through onEQStatusChanged. It does
     * nothing when the device has no service or TCP task.
     */
    private void requestEqStatus() {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

        // tcp is effectively final here, so the delayed runnables below can capture it; they send
        // on that same connection object even if the service changes later.
        TcpConnectTask tcp = null == service ? null : service.getTcpTask();
        if(null == tcp){
            return;
        }

        // query the EQ status twice, 500 ms from now
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cmd = EqCommandBuilder.buildStatusQuery();
                tcp.send(cmd);
            }
        }, 500);

        // This second query has the same 500 ms delay as the first, so both are sent one after the
        // other once that delay has passed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cmd = EqCommandBuilder.buildStatusQuery();
                tcp.send(cmd);
            }
        }, 500);
    }

    /**
     * Initial queries for models with seekbars. A loading dialog covers the UI while the device
     * answers, and it is hidden after 3 s whatever happens.
     */
    private void sendInitCommands() {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

        if (null == service) {
            return;
        }

        final TcpConnectTask tcp = service.getTcpTask();
        if(null == tcp){
            return;
        }

        // The loading dialog is shown only after the service and TCP checks pass, so a missing
        // connection never leaves a dialog that nothing will hide.
        WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("content_Please_wait"));

        // Preset-only models get a single query and the same 3 s dialog timeout, then return
        // before the status and follow-up queries.
        if(ProjectModels.isPresetOnlyModel(deviceItem.project)) {
            String cmd = EqCommandBuilder.buildPresetOnlyQuery();
            tcp.send(cmd);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                }
            }, 3*1000);
            return;
        }

        // The sequence is: status query at 0 ms, follow-up query at 500 ms, and a second status
        // query at 3000 ms that also hides the loading dialog.
        String cmd = EqCommandBuilder.buildStatusQuery();
        tcp.send(cmd);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cmd = EqCommandBuilder.buildFollowUpQuery();
                tcp.send(cmd);
            }
        }, 500);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String cmd = EqCommandBuilder.buildStatusQuery();
                tcp.send(cmd);
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
        }, 3*1000);
    }

    /**
     * Preset-only models report their current preset over HTTP system info. The numeric result is
     * matched against preset codes and shown on the preset button.
     */
    private void loadEqFromDevice() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("content_Please_wait"));
        // The dialog is hidden first in both onSuccess and onFailure, so every early return below
        // also clears it.
        DeviceActions.getSystemInfo(deviceItem, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                // Only an HttpResponse2 result whose text is numeric is used; anything else leaves
                // the UI unchanged.
                if(!(object instanceof HttpResponse2)){
                    return;
                }

                String ret = ((HttpResponse2) object).result;
                AppLogger.INSTANCE.logWithTag("ACME-UI", "getEQAudioCast result: "+ ret);

                if(!StringUtils.isNumeric(ret)){
                    return;
                }

                int value = Integer.parseInt(ret);
                // Matched by code, not by value; for example a result "3" selects the entry with
                // code "3" (value "003" in the preset-only list).
                final EqualizerPreset preset = findPresetByCode(value);
                if(preset == null){
                    return;
                }

                // The view updates are posted to handler, so they run on the handler's thread
                // rather than on the thread the callback came in on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPresetEnabled(true);
                        setCircleLayoutVisible(true);
                        setNoEqTextVisible(false);
                        if(presetButton != null){
                            presetButton.setText(preset.label + ">");
                            selectedPresetCode = preset.code;
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
        });
    }

    /**
     * Theme colours are applied every time the view is created, so a reused rootView picks up the
     * current ThemeColors.
     */
    public void applyTheme() {
        refreshTheme();
    }

    /**
     * Registering here and unregistering in onPause keep event delivery to the resumed period. A
     * second register without an unregister in between would be rejected by EventBus.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        //get eq from device
        if(ProjectModels.isPresetOnlyModel(deviceItem.project)) {
          // Preset-only models go over HTTP; all other models start the TCP query sequence, whose
          // answers arrive as events.
          loadEqFromDevice();
        } else {
            sendInitCommands();
        }

    }

    /**
     * EventBus delivers on the main thread (ThreadMode.MAIN), so this method changes views
     * directly without using handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEQStatusChanged(MCUCmdCallbackStatus cmd) {
        // Events can still arrive after the fragment has left its activity; they are dropped then.
        if(getActivity() == null) return;
        // Only reports for the device this screen was opened for are applied; events from other
        // devices are ignored.
        if(deviceItem == null || !deviceItem.uuid.equals(cmd.getUuid())) return;

        AppLogger.INSTANCE.log("receive EQ:" + cmd.getValue());

        // Keys are compared with equals, so "MCU+PAS+", "MCU+PAS+S", "MCU+PAS+3D" and "MCU+PAS+BS"
        // are separate cases, not prefixes of one another.
        if(cmd.getKey().equals("MCU+PAS+")) {
            // The first MCU+PAS+ report reveals the controls that applyLayoutForModel hid for this
            // model; which ones depends on the model branch.
            if(ProjectVariants.isThirteenLevelModel(deviceItem.project) || ProjectModels.isThirteenLevelModel(deviceItem.project)) {
                setTrebleLayoutVisible(true);
                setBassLayoutVisible(true);
                setNoEqTextVisible(false);
                setResetEnabled(true);
                setPresetEnabled(false);
                setThreeDLayoutVisible(false);
                setBassBoostLayoutVisible(false);
            } else if(ProjectModels.isPresetOnlyModel(deviceItem.project)) {
                setTrebleLayoutVisible(false);
                setBassLayoutVisible(false);
                setCircleLayoutVisible(true);
                setNoEqTextVisible(false);
                setResetEnabled(true);
                setPresetEnabled(false);
                setThreeDLayoutVisible(false);
                setBassBoostLayoutVisible(false);
            } else if(ProjectModels.isTenLevelPresetModel(deviceItem.project) || ProjectVariants.isTenLevelPresetModel(deviceItem.project)) {
                setTrebleLayoutVisible(true);
                setBassLayoutVisible(true);
                setCircleLayoutVisible(true);
                setNoEqTextVisible(false);
                setResetEnabled(true);
            } else if(ProjectModels.isTenLevelModel(deviceItem.project)) {
                setResetEnabled(true);
                setTrebleLayoutVisible(true);
                setBassLayoutVisible(true);
                setNoEqTextVisible(false);
            } else if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                setResetEnabled(true);
                setTrebleLayoutVisible(true);
                setBassLayoutVisible(true);
                setNoEqTextVisible(false);
            }

            // Reported values are banded: 100–199 treble, 200–299 bass, 300–399 3D, and 400 and
            // above bass boost. The offset within the band is the level or flag.
            int value = cmd.getValue();

            // A treble report is skipped while the user's last treble send is under debounceMs
            // old.
            if(value >= 100 && value < 200) {
                if((System.currentTimeMillis() - lastSeekbar1Time) < debounceMs) {
                    return;
                }

                // Example: report 106 gives 6, and on a non-fourteen-level model the subtraction
                // below makes bar progress 5, matching the +1 applied when sending.
                int seekbarProgress = value - 100;

                // Fourteen-level models need no offset, so 107 shows as progress 7.
                if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                }else{
                    seekbarProgress = seekbarProgress-1;
                }

                trebleSeekbar.setProgress(seekbarProgress);

            } else if(value >= 200 && value < 300) {
                if((System.currentTimeMillis() - lastSeekbar2Time) < debounceMs) {
                    return;
                }

                // Example: report 207 gives 7; a ten-level model shows 6, and a fourteen-level
                // model shows 7.
                int seekbarProgress = value - 200;

                if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                }else{
                    seekbarProgress = seekbarProgress-1;
                }
                bassSeekbar.setProgress(seekbarProgress);

            } else if(value >= 300 && value < 400) {
                // 3Dsound state
                int progress = value - 300;

                // The 300 and 400 bands have no debounce, and a report in either band shows both
                // switch rows.
                setThreeDLayoutVisible(true);
                setBassBoostLayoutVisible(true);

                // Offset 0 means off and any larger offset means on; for example 300 turns 3D off
                // and 320 turns it on.
                if(progress == 0) {
                    setThreeDChecked(false);
                } else if(progress > 0) {
                    setThreeDChecked(true);
                }

            } else if(value >= 400) {
                //BASS
                int progress = value - 400;

                // Same rule for bass boost: 400 is off, and 407 or any other offset above 0 is on.
                setThreeDLayoutVisible(true);
                setBassBoostLayoutVisible(true);

                if(progress == 0) {
                    setBassBoostChecked(false);
                } else if(progress > 0) {
                    setBassBoostChecked(true);
                }
            }
        } else if(cmd.getKey().equals("MCU+PAS+S")){
            //set eq preset
            setPresetEnabled(true);
            // Preset report: the preset area is enabled before the lookup, so it appears even when
            // the value matches no entry in this model's list.
            setNoEqTextVisible(false);
            setCircleLayoutVisible(true);
            setResetEnabled(true);

            // The value is compared with each entry's value parsed as an integer, so report 6
            // matches value "06".
            EqualizerPreset preset = findPresetByValue(cmd.getValue());
            if(null == preset){
                return;
            }

            // Value "10" is the customize entry in the ten- and thirteen-level lists, and on
            // fourteen-level models customize is "06". Only those entries unlock the seekbars, and
            // any other preset locks them.
            if(preset.value.equals("10")) {
                setSeekbarsTouchable(true);
            } else if(ProjectVariants.isFourteenLevelModel(deviceItem.project) || ProjectModels.isFourteenLevelModel(deviceItem.project)){
                if(preset.value.equals("06")){
                    setSeekbarsTouchable(true);
                }else{
                    setSeekbarsTouchable(false);
                }
            } else {
                setSeekbarsTouchable(false);
            }

            // The button shows the preset label with a trailing ">", and selectedPresetCode
            // follows, so the dialog opens on the reported preset.
            if(presetButton != null){
                presetButton.setText(preset.label + ">");
                selectedPresetCode = preset.code;
            }

        } else if(cmd.getKey().equals("MCU+EQS+") || cmd.getKey().equals("AXX+EQS+")) {
            //EQ status changed
            setPresetEnabled(true);
            // EQ-status reports from either key update the preset area and the button text but
            // leave seekbar touchability and the reset button unchanged.
            setCircleLayoutVisible(true);
            setNoEqTextVisible(false);

            // An unknown value returns here, after the preset area has been revealed, leaving the
            // button text as it was.
            EqualizerPreset preset = findPresetByValue(cmd.getValue());
            if(null == preset){
                return;
            }
            if(presetButton != null){
                presetButton.setText(preset.label + ">");
                selectedPresetCode = preset.code;
            }
        } else if(cmd.getKey().equals("MCU+PAS+3D")){
            //3D sound
            setResetEnabled(true);
            // The 3D row is shown even if the report is then debounced. The debounce uses
            // last3DToggleTime, which only the fourteen-level switch path sets.
            setThreeDLayoutVisible(true);

            if((System.currentTimeMillis() - last3DToggleTime) < debounceMs) {
                return;
            }

            // Only 0 and 1 are understood; any other value leaves the switch as it is.
            if(cmd.getValue() == 0) {
                setThreeDChecked(false);
            } else if(cmd.getValue() == 1) {
                setThreeDChecked(true);
            }

        }else if(cmd.getKey().equals("MCU+PAS+BS")) {
            //bass sound
            setBassBoostLayoutVisible(true);
            // As with 3D, the row is revealed before the debounce check against
            // lastBassBoostToggleTime.
            if((System.currentTimeMillis() - lastBassBoostToggleTime) < debounceMs) {
                return;
            }

            if(cmd.getValue() == 0) {
                setBassBoostChecked(false);
            } else if(cmd.getValue() == 1) {
                setBassBoostChecked(true);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume, so the fragment gets no events while paused.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The dialog is rebuilt if missing, and an open instance is dismissed first so show() always
     * starts with the current selection.
     */
    private void showPresetDialog() {
        if(presetDialog == null){
            presetDialog = new EqualizerPresetDialog(getActivity(), this.buildPresetList());
        }
        if(presetDialog.isShowing()){
            presetDialog.dismiss();
        }

        // Highlights the preset from the last user pick or device report; with the initial empty
        // code, the choice of entry is left to selectPreset.
        presetDialog.selectPreset(selectedPresetCode);
        presetDialog.show();
    }

    /**
     * Sends the chosen preset to the device and updates the button and seekbar lock to match. The
     * work is posted to handler, so it can be called from background threads such as the reset
     * sequence.
     */
    private void applyPreset(final EqualizerPreset preset) {
        // When there is no TCP task, the method returns before any UI change, so the button text
        // is left unchanged too. This happens even on preset-only models, which send their preset
        // over HTTP.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

                TcpConnectTask tcp = null == service ? null : service.getTcpTask();
                if(null == tcp){
                    return;
                }

                presetButton.setText(preset.label + ">");

                // Preset-only models send the preset's code as a direct command through
                // DeviceActions instead of the TCP preset command.
                if (ProjectModels.isPresetOnlyModel(deviceItem.project)) {
                    DeviceActions.sendDirectCommand(deviceItem, preset.code, null);
                } else {
                    // Code "A" is the customize entry in the ten- and thirteen-level lists. On
                    // fourteen-level models customize is value "06", so the bars unlock only for
                    // those entries.
                    if(preset.code.equals("A")) {
                        setSeekbarsTouchable(true);
                    } else if (ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)){
                        if(preset.value.equals("06")) {
                            setSeekbarsTouchable(true);
                        } else{
                            setSeekbarsTouchable(false);
                        }
                    } else {
                        setSeekbarsTouchable(false);
                    }

                    // The preset command carries the preset's code, for example "A" or "3", not
                    // its value.
                    String cmd = EqCommandBuilder.buildPresetCommand(preset.code);
                    AppLogger.INSTANCE.log("cmd:" + cmd);
                    tcp.send(cmd);
                }
            }
        });
    }

    /**
     * band 0 sends treble and band 1 sends bass; other band numbers send nothing. The level must
     * already include any model offset. The matching timestamp is set only after a send, so a
     * missing connection leaves the debounce untouched.
     */
    private void sendBandLevel(int band, int value) {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

        TcpConnectTask tcp = null == service ? null : service.getTcpTask();
        if(null == tcp){
            return;
        }

        if(band == 0) {
            //treble
            String cmd = EqCommandBuilder.buildTrebleCommand(value);
            AppLogger.INSTANCE.log("cmd:" + cmd);
            tcp.send(cmd);

            lastSeekbar1Time = System.currentTimeMillis();
        } else if(band == 1) {
            // bass
            String cmd = EqCommandBuilder.buildBassCommand(value);
            AppLogger.INSTANCE.log("cmd:" + cmd);
            tcp.send(cmd);

            lastSeekbar2Time = System.currentTimeMillis();
        }
    }

    /**
     * Sends a raw banded value such as 300, 320, 400 or 407 for models without dedicated 3D or
     * bass boost commands. It returns silently when there is no TCP task.
     */
    private void sendValueCommand(final int value) {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

        TcpConnectTask tcp = null == service ? null : service.getTcpTask();
        if(null == tcp){
            return;
        }

        String cmd = EqCommandBuilder.buildValueCommand(value);
        AppLogger.INSTANCE.log("cmd:" + cmd);
        tcp.send(cmd);
    }

    /**
     * Linear search of the dialog's list by numeric value. It returns null for an empty list or
     * when nothing matches, and callers must check for null.
     */
    private EqualizerPreset findPresetByValue(int value) {
        List<EqualizerPreset> list = presetDialog.getPresets();
        if(list == null || list.size()==0){
            return null;
        }

        int count = list.size();
        for(int i=0;i<count;i++){
            EqualizerPreset preset = list.get(i);
            // Values are parsed, so zero-padded strings match plain numbers: "06" and "006" both
            // equal 6. In the preset-only list, "010" matches 10.
            if(value == Integer.parseInt(preset.value)){
                return preset;
            }
        }

        return null;
    }

    /**
     * Linear search by code for the HTTP path. It returns null for an empty list or when nothing
     * matches.
     */
    private EqualizerPreset findPresetByCode(int cmdPosition) {
        List<EqualizerPreset> list = presetDialog.getPresets();
        if(list == null || list.size()==0){
            return null;
        }

        int count = list.size();
        for(int i=0;i<count;i++){
            EqualizerPreset preset = list.get(i);

            int code = 0;
            // Code "A" is treated as 10, so the letter code of the customize entry can be matched
            // by a number; all other codes must parse as integers.
            if(preset.code.equals("A")){
                code = 10;
            }else {
                code = Integer.parseInt(preset.code);
            }

            if(cmdPosition == code){
                return preset;
            }
        }

        return null;
    }

    /**
     * Builds the preset list for the device model. Order matters, because the dialog reports the
     * clicked position and setListeners indexes this list with it. A model matching none of the
     * branches gets an empty list.
     */
    private List<EqualizerPreset> buildPresetList() {
        List<EqualizerPreset> presets = new ArrayList<>();
        EqualizerPreset preset = new EqualizerPreset();

        // Ten-level preset models: customize first as "A"/"10", then ten named presets with codes
        // "0"–"9" and two-digit values.
        if(ProjectVariants.isTenLevelPresetModel(deviceItem.project) || ProjectModels.isTenLevelPresetModel(deviceItem.project)) {
            preset = new EqualizerPreset();
            preset.code = "A";
            preset.value = "10";
            preset.label = SkinStrings.getString("devicelist_Customize");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "0";
            preset.value = "00";
            preset.label = SkinStrings.getString("devicelist_Classic");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "1";
            preset.value = "01";
            preset.label = SkinStrings.getString("devicelist_Vocal");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "2";
            preset.value = "02";
            preset.label = SkinStrings.getString("devicelist_Flat");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "3";
            preset.value = "03";
            preset.label = SkinStrings.getString("devicelist_Bass_Booster");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "4";
            preset.value = "04";
            preset.label = SkinStrings.getString("devicelist_Bass_Reducer");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "5";
            preset.value = "05";
            preset.label = SkinStrings.getString("devicelist_Treble_Booster");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "6";
            preset.value = "06";
            preset.label = SkinStrings.getString("devicelist_Treble_Reducer");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "7";
            preset.value = "07";
            preset.label = SkinStrings.getString("devicelist_Popular");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "8";
            preset.value = "08";
            preset.label = SkinStrings.getString("devicelist_Rock");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "9";
            preset.value = "09";
            preset.label = SkinStrings.getString("devicelist_Jazzy");
            presets.add(preset);
        } else if(ProjectVariants.isThirteenLevelModel(deviceItem.project) || ProjectModels.isThirteenLevelModel(deviceItem.project)) {
            // Thirteen-level models use the same codes and values as above but different labels,
            // so one code means different presets across models.
            preset = new EqualizerPreset();
            preset.code = "A";
            preset.value = "10";
            preset.label = SkinStrings.getString("devicelist_Customize");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "0";
            preset.value = "00";
            preset.label = SkinStrings.getString("devicelist_Classic");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "1";
            preset.value = "01";
            preset.label = SkinStrings.getString("devicelist_Popular");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "2";
            preset.value = "02";
            preset.label = SkinStrings.getString("devicelist_Jazzy");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "3";
            preset.value = "03";
            preset.label = SkinStrings.getString("devicelist_Vocal");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "4";
            preset.value = "04";
            preset.label = SkinStrings.getString("devicelist_Rock");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "5";
            preset.value = "05";
            preset.label = SkinStrings.getString("devicelist_Heavy");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "6";
            preset.value = "06";
            preset.label = SkinStrings.getString("devicelist_Dancy");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "7";
            preset.value = "07";
            preset.label = SkinStrings.getString("devicelist_Disc");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "8";
            preset.value = "08";
            preset.label = SkinStrings.getString("devicelist_Soft");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "9";
            preset.value = "09";
            preset.label = SkinStrings.getString("devicelist_Party");
            presets.add(preset);
        } else if (ProjectModels.isPresetOnlyModel(deviceItem.project)){
            // Preset-only models use eleven numeric codes "0"–"10" with three-digit values. They
            // have no letter code, and labels come from skin keys without the devicelist_ prefix.
            preset = new EqualizerPreset();
            preset.code = 0 + "";
            preset.value = "000";
            preset.label = SkinStrings.getString("devicelist_Nothing");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 1 + "";
            preset.value = "001";
            preset.label = SkinStrings.getString("Classic");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 2 + "";
            preset.value = "002";
            preset.label = SkinStrings.getString("Pop");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 3 + "";
            preset.value = "003";
            preset.label = SkinStrings.getString("Jazzy");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 4 + "";
            preset.value = "004";
            preset.label = SkinStrings.getString("Rock");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 5 + "";
            preset.value = "005";
            preset.label = SkinStrings.getString("Heavy");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 6 + "";
            preset.value = "006";
            preset.label = SkinStrings.getString("Dancy");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 7 + "";
            preset.value = "007";
            preset.label = SkinStrings.getString("Disc");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 8 + "";
            preset.value = "008";
            preset.label = SkinStrings.getString("Soft");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 9 + "";
            preset.value = "009";
            preset.label = SkinStrings.getString("Live");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = 10 + "";
            preset.value = "010";
            preset.label = SkinStrings.getString("Max");
            presets.add(preset);
        } else if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)){
            // Fourteen-level models have seven entries with no "A" code; customize is the last
            // entry, code "6" / value "06", which is the value checked by the unlock logic and
            // used by the reset sequence.
            preset = new EqualizerPreset();
            preset.code = "0";
            preset.value = "00";
            preset.label = SkinStrings.getString("devicelist_Flat");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "1";
            preset.value = "01";
            preset.label = SkinStrings.getString("devicelist_Classic");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "2";
            preset.value = "02";
            preset.label = SkinStrings.getString("devicelist_Popular");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "3";
            preset.value = "03";
            preset.label = SkinStrings.getString("devicelist_Rock");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "4";
            preset.value = "04";
            preset.label = SkinStrings.getString("devicelist_Jazzy");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "5";
            preset.value = "05";
            preset.label = SkinStrings.getString("devicelist_Vocal");
            presets.add(preset);

            preset = new EqualizerPreset();
            preset.code = "6";
            preset.value = "06";
            preset.label = SkinStrings.getString("devicelist_Customize");
            presets.add(preset);
        }

        // Returned without copying, so the list is the one the dialog holds and the lookups
        // search.
        return presets;
    }

    /**
     * Enabling changes three things together: the click state, the text colour and the background
     * tint from setButtonStyle.
     */
    private void setResetEnabled(boolean enable) {
        if(enable) {
            resetButton.setEnabled(true);
            resetButton.setTextColor(ThemeColors.textColorPrimary);
            setButtonStyle(resetButton, true);
        } else {
            resetButton.setEnabled(false);
            resetButton.setTextColor(ThemeColors.disabledColor);
            setButtonStyle(resetButton, false);
        }
    }

    /**
     * The text changes are guarded for a null button, and setButtonStyle checks for null itself,
     * so this is safe to call before the button is bound.
     */
    private void setPresetEnabled(boolean enable) {
        if(enable) {
            if (presetButton != null) {
                presetButton.setEnabled(true);
                presetButton.setTextColor(ThemeColors.textColorPrimary);
            }
            setButtonStyle(presetButton, true);
        } else {
            if (presetButton != null) {
                presetButton.setEnabled(false);
                presetButton.setTextColor(ThemeColors.disabledColor);
            }
            setButtonStyle(presetButton, false);
        }
    }

    /**
     * Enabled buttons get the eq_set_default drawable tinted; disabled ones get eq_set_disable
     * tinted with the theme's disabled colour. A null button or null tinted drawable leaves the
     * background untouched.
     */
    private void setButtonStyle(View btn, boolean enabled) {
        if(btn==null) return;

        if(enabled) {
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.eq_set_default);
            int color = ThemeColors.textColorPrimary;
            // Identity check: the preset button is tinted with the accent colour, and the reset
            // button with the primary text colour.
            if (btn == presetButton) {
                color = ThemeColors.accentColor;
            }

            drawable = SkinStrings.tintDrawableWithColor(WAApplication.instance, drawable, color);
            if (drawable != null) {
                btn.setBackground(drawable);
            }
        } else {
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.eq_set_disable);
            int color = ThemeColors.disabledColor;

            drawable = SkinStrings.tintDrawableWithColor(WAApplication.instance, drawable, color);
            if (drawable != null) {
                btn.setBackground(drawable);
            }
        }
    }

    /**
     * Sets the default texts, including "nothing" on the preset button, until a device report or
     * HTTP result replaces them.
     */
    private void applyTexts() {
        titleText.setText(SkinStrings.getString("devicelist_EQ"));
        presetLabel.setText(SkinStrings.getString("devicelist_Preset_sound_effect"));
        infoLabel.setText("");
        presetButton.setText(SkinStrings.getString("devicelist_Nothing") + ">");
        resetButton.setText(SkinStrings.getString("devicelist_Reset"));
    }

    private void refreshTheme() {
        applyThemeColors();
    }

    /**
     * Static and public, so the value is shared by every instance and outlives this fragment.
     * applyLayoutForModel sets it for the level-based models, while preset-only and unknown models
     * keep whatever was last set, 10 at first.
     */
    public static int maxProgress = 10;
    /**
     * Hides everything the model lacks and shows the "no EQ" text until the device answers.
     * onEQStatusChanged then reveals the real controls, so until then the screen shows only what
     * this method leaves visible.
     */
    private void applyLayoutForModel() {
        // This check also accepts ProjectVariants preset-only models, unlike the other preset-only
        // checks in this class, which use ProjectModels only.
        if(ProjectModels.isPresetOnlyModel(deviceItem.project) || ProjectVariants.isPresetOnlyModel(deviceItem.project)) {
            if(seekbarLayout != null){
                seekbarLayout.setVisibility(View.GONE);
            }

            if(seteqLayout != null) {
                // The seekbar layout is gone, so the preset row's top margin is cleared to remove
                // the gap above it. The cast requires the row's parent to be a LinearLayout.
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)seteqLayout.getLayoutParams();
                layout.topMargin = 0;
                seteqLayout.setLayoutParams(layout);
            }

            // The switches are preset to 3D off and bass boost on, the same state syncEqFromDevice
            // restores for these models.
            setThreeDChecked(false);
            setBassBoostChecked(true);
            setTrebleLayoutVisible(false);
            setBassLayoutVisible(false);
            setNoEqTextVisible(true);
            setPresetEnabled(true);
            setCircleLayoutVisible(false);
            setThreeDLayoutVisible(false);
            setBassBoostLayoutVisible(false);

        } else if(ProjectModels.isTenLevelPresetModel(deviceItem.project) || ProjectVariants.isTenLevelPresetModel(deviceItem.project)) {
            // The mode type and maximum are set together for each model: 10 here, 13 and 14 for
            // the level models below.
            maxProgress = 10;
            trebleSeekbar.setMode_type(1);
            bassSeekbar.setMode_type(1);
            setThreeDChecked(false);
            setBassBoostChecked(true);
            setTrebleLayoutVisible(false);
            setBassLayoutVisible(false);
            setNoEqTextVisible(true);
            setResetEnabled(false);
            setPresetEnabled(false);
            setCircleLayoutVisible(false);
            setThreeDLayoutVisible(false);
            setBassBoostLayoutVisible(false);
        } else if(ProjectModels.isThirteenLevelModel(deviceItem.project) || ProjectVariants.isThirteenLevelModel(deviceItem.project)) {
            maxProgress = 13;
            trebleSeekbar.setMode_type(2);
            bassSeekbar.setMode_type(2);
            setTrebleLayoutVisible(false);
            setBassLayoutVisible(false);
            setNoEqTextVisible(true);
            setResetEnabled(false);
            setPresetEnabled(false);
            setCircleLayoutVisible(false);
            setThreeDLayoutVisible(false);
            setBassBoostLayoutVisible(false);
        } else if(ProjectModels.isTenLevelModel(deviceItem.project) || ProjectVariants.isTenLevelModel(deviceItem.project)) {
            maxProgress = 10;
            trebleSeekbar.setMode_type(1);
            bassSeekbar.setMode_type(1);
            setThreeDChecked(false);
            setBassBoostChecked(true);
            setTrebleLayoutVisible(false);
            setBassLayoutVisible(false);
            setNoEqTextVisible(true);
            setResetEnabled(false);
            setPresetEnabled(false);
            setCircleLayoutVisible(false);
            setThreeDLayoutVisible(false);
            setBassBoostLayoutVisible(false);
        } else if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
            // Fourteen-level models start with locked seekbars. They unlock only when the
            // customize preset "06" is applied or reported, and this branch leaves the treble,
            // bass and bass boost rows as they are.
            maxProgress = 14;
            trebleSeekbar.setMode_type(5);
            bassSeekbar.setMode_type(5);
            setResetEnabled(false);
            setSeekbarsTouchable(false);
            setPresetEnabled(false);
            setCircleLayoutVisible(false);
            setThreeDLayoutVisible(false);
        } else {
            // Unrecognised models see only the "no EQ" text, with both buttons disabled.
            setTrebleLayoutVisible(false);
            setBassLayoutVisible(false);
            setNoEqTextVisible(true);
            setResetEnabled(false);
            setPresetEnabled(false);
            setCircleLayoutVisible(false);
            setThreeDLayoutVisible(false);
            setBassBoostLayoutVisible(false);
        }
    }

    /**
     * Despite the name, this toggles trebleBassLayout; GONE removes it from layout entirely.
     */
    private void setTrebleLayoutVisible(boolean show) {
        if(trebleBassLayout != null) {
            trebleBassLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Toggles circleSeekbarLayout, the container found from circle_seekbar_layout.
     */
    private void setBassLayoutVisible(boolean show) {
        if(circleSeekbarLayout != null) {
            circleSeekbarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setNoEqTextVisible(boolean show) {
        if(noEqText!=null) {
            noEqText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the preset row keeps its space when hidden.
     */
    private void setCircleLayoutVisible(boolean show) {
        if(seteqLayout!=null) {
            seteqLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private RelativeLayout threeDLayout;
    private RelativeLayout bassBoostLayout;
    private void setThreeDLayoutVisible(boolean show) {
        if(threeDLayout == null){
            return;
        }

        if(show) {
            threeDLayout.setVisibility(View.VISIBLE);
        } else {
            threeDLayout.setVisibility(View.GONE);
        }
    }

    private void setBassBoostLayoutVisible(boolean show) {
        if(bassBoostLayout == null){
            return;
        }

        if(show) {
            bassBoostLayout.setVisibility(View.VISIBLE);
        } else {
            bassBoostLayout.setVisibility(View.GONE);
        }
    }

    /**
     * setChecked here also fires the switch listener, but the isPressed check there stops it from
     * sending a command.
     */
    private void setThreeDChecked(boolean checked) {
        if(threeDSwitch != null) {
            threeDSwitch.setChecked(checked);
        }
    }

    private void setBassBoostChecked(boolean checked) {
        if(bassBoostSwitch!=null) {
            bassBoostSwitch.setChecked(checked);
        }
    }

    /**
     * Reset: puts the UI in its default state at once, then sends matching commands to the device.
     * It sends the treble level on the calling thread and the rest from a background thread with
     * 500 ms gaps.
     */
    private void syncEqFromDevice() {
        // The midpoint uses integer division: 10 → 5, 13 → 6, 14 → 7.
        trebleSeekbar.setProgress(maxProgress/2);
        bassSeekbar.setProgress(maxProgress/2);
        setThreeDChecked(false);

        // Default bass boost is on for ten-level preset and preset-only models and off for all
        // other models.
        if(ProjectVariants.isTenLevelPresetModel(deviceItem.project) || ProjectModels.isTenLevelPresetModel(deviceItem.project) || ProjectModels.isPresetOnlyModel(deviceItem.project)) {
            setBassBoostChecked(true);
        } else if(ProjectVariants.isFourteenLevelModel(deviceItem.project) || ProjectModels.isFourteenLevelModel(deviceItem.project)) {
            setBassBoostChecked(false);
        } else {
            setBassBoostChecked(false);
        }

        // Converts the midpoint to a device level with the same +1 offset the seekbars use: a
        // ten-level bar at 5 sends 6, a thirteen-level bar at 6 sends 7, and a fourteen-level bar
        // at 7 sends 7.
        int bandLevel = maxProgress/2+1;
        if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
            bandLevel = maxProgress/2;
        }

        sendBandLevel(0, bandLevel);

        // The remaining steps are spaced by Thread.sleep on a new thread. The command sends run on
        // that thread, while the preset application is posted to handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Timeline for ten-level preset models: bass at 500 ms, default preset at 1000
                    // ms, 300 at 1500 ms, 407 at 2000 ms, then requestEqStatus at 2500 ms.
                    Thread.sleep(500);

                    int bandLevel = maxProgress/2+1;
                    if(ProjectModels.isFourteenLevelModel(deviceItem.project) || ProjectVariants.isFourteenLevelModel(deviceItem.project)) {
                        bandLevel = maxProgress/2;
                    }
                    sendBandLevel(1, bandLevel);
                    Thread.sleep(500);

                    // The values 300 and 407 fall in the 3D band with offset 0 (off) and the bass
                    // boost band with offset 7 (on), the same state set on the switches above.
                    if(ProjectVariants.isTenLevelPresetModel(deviceItem.project) || ProjectModels.isTenLevelPresetModel(deviceItem.project) || ProjectModels.isPresetOnlyModel(deviceItem.project)) {
                        //set preset as default, then send values 300/407.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The default preset is whatever the dialog provides; if it
                                // returns none, the preset step is skipped and the value commands
                                // still go out.
                                EqualizerPreset preset = presetDialog.getDefaultPreset();
                                if(preset != null){
                                    selectedPresetCode = preset.code;
                                    applyPreset(preset);
                                }
                            }
                        });

                        Thread.sleep(500);
                        sendValueCommand(300);
                        Thread.sleep(500);
                        sendValueCommand(407);
                    } else if(ProjectVariants.isFourteenLevelModel(deviceItem.project) || ProjectModels.isFourteenLevelModel(deviceItem.project)) {
                        // Fourteen-level sequence: 3D off at 1000 ms, index 6 at 1500 ms, bass
                        // boost off at 2000 ms, preset "06" (customize) at 2500 ms, then
                        // requestEqStatus at 3000 ms.
                        Thread.sleep(500);
                        sendThreeDCommand(false);
                        Thread.sleep(500);
                        sendIndexCommand(6);
                        Thread.sleep(500);
                        sendBassBoostCommand(false);
                        Thread.sleep(500);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Looks up value 6, which in the fourteen-level list is the
                                // customize entry "06"; applyPreset then unlocks the seekbars and
                                // sends its code.
                                EqualizerPreset preset = findPresetByValue(6);
                                applyPreset(preset);
                            }
                        });
                    }
                    // The final status query brings the UI back in line with the device's real
                    // state once all reset commands have gone out.
                    Thread.sleep(500);
                    requestEqStatus();

                } catch (InterruptedException e) {
                    // An interrupt stops the sequence at that point, and the commands after it are
                    // never sent.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends an index command built by EqCommandBuilder; the reset sequence uses it with 6 on
     * fourteen-level models. It returns silently when there is no TCP task.
     */
    private void sendIndexCommand(int i) {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

        TcpConnectTask tcp = null == service ? null : service.getTcpTask();
        if(null == tcp){
            return;
        }

        String cmd = EqCommandBuilder.buildIndexCommand(i);
        AppLogger.INSTANCE.log("cmd:" + cmd);
        tcp.send(cmd);
    }

    /**
     * Dedicated 3D command for fourteen-level models; a missing service or TCP task means nothing
     * is sent.
     */
    private void sendThreeDCommand(boolean enabled) {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

        TcpConnectTask tcp = null == service ? null : service.getTcpTask();
        if(null == tcp){
            return;
        }

        String cmd = EqCommandBuilder.buildThreeDCommand(enabled);
        AppLogger.INSTANCE.log("cmd:" + cmd);
        tcp.send(cmd);
    }

    /**
     * Dedicated bass boost command for fourteen-level models, with the same silent return when
     * there is no connection.
     */
    private void sendBassBoostCommand(boolean enabled) {
        DeviceService service = DeviceServiceManager.getInstance().getService(deviceItem.uuid);

        TcpConnectTask tcp = null == service ? null : service.getTcpTask();
        if(null == tcp){
            return;
        }

        String cmd = EqCommandBuilder.buildBassBoostCommand(enabled);
        AppLogger.INSTANCE.log("cmd:" + cmd);
        tcp.send(cmd);
    }

    /**
     * Applies ThemeColors to the header, title, background, labels, back button and switches. Each
     * view is null-checked, so models whose layouts lack a view still theme the rest.
     */
    private void applyThemeColors() {
        View header = (View) rootView.findViewById(R.id.vheader);
        if (header != null) header.setBackgroundColor(ThemeColors.headerBgColor);

        if (titleText != null) titleText.setTextColor(ThemeColors.titleTextColor);
        if (rootView != null) rootView.setBackgroundColor(ThemeColors.contentBgColor);

        // 标题与说明文字
        if (presetLabel != null) presetLabel.setTextColor(ThemeColors.textColorPrimary);
        if (infoLabel != null) infoLabel.setTextColor(ThemeColors.textColorPrimary);
        if (threeDLabel != null) threeDLabel.setTextColor(ThemeColors.textColorPrimary);
        if (bassBoostLabel != null) bassBoostLabel.setTextColor(ThemeColors.textColorPrimary);

        // 返回按钮
        Drawable backDrawable = WAApplication.appResources.getDrawable(R.drawable.select_icon_menu_back);
        // The back icon gets a two-colour state list, title colour and secondary text colour, so
        // its look changes with button state.
        backDrawable = SkinStrings.wrapDrawable(backDrawable);
        Drawable finalDrawable = SkinStrings.tintDrawable(backDrawable, SkinStrings.buttonColorList(ThemeColors.titleTextColor, ThemeColors.textColorSecondary));
        if (finalDrawable != null && backButton != null) {
            backButton.setBackground(finalDrawable);
        }
        // Both switches are themed the same way: background cleared, shared thumb resource, and a
        // track loaded from the skin and tinted with secondary and accent colours.
        if (threeDSwitch != null) {
            threeDSwitch.setBackground(null);
            int tint = ThemeColors.accentColor;
            int baseTint = ThemeColors.textColorSecondary;
            threeDSwitch.setThumbResource(R.drawable.global_switch_thumb);
            // If the skin gives no track drawable, the switch keeps its current track because of
            // the null checks below.
            Drawable bgBase = SkinStrings.loadDrawable(WAApplication.instance, 0, "global_switch_track");
            ColorStateList bgCsl = SkinStrings.switchColorList(baseTint, tint);
            if (bgCsl != null) bgBase = SkinStrings.tintDrawable(bgBase, bgCsl);
            if (bgBase != null) threeDSwitch.setTrackDrawable(bgBase);
        }
        if (bassBoostSwitch != null) {
            bassBoostSwitch.setBackground(null);
            int tint = ThemeColors.accentColor;
            int baseTint = ThemeColors.textColorSecondary;
            bassBoostSwitch.setThumbResource(R.drawable.global_switch_thumb);
            Drawable bgBase = SkinStrings.loadDrawable(WAApplication.instance, 0, "global_switch_track");
            ColorStateList bgCsl = SkinStrings.switchColorList(baseTint, tint);
            if (bgCsl != null) bgBase = SkinStrings.tintDrawable(bgBase, bgCsl);
            if (bgBase != null) bassBoostSwitch.setTrackDrawable(bgBase);
        }
    }
}
