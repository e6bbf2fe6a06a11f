package com.galsaza.view.dlg.dlg_options;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.MultiroomGroupHelper;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.dlg.PresetEqDialog;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.WiFiStrengthActivity;
import com.galsaza.view.pagesdevconfig.AboutDeviceActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The device options popup of the last speaker (PopupOptionsAdapter rows): presets, sleep timer,
 * its group and the group's volume, its information and Wi-Fi strength pages, EQ, speaker EQ,
 * audio settings, line out level and prompt voice. Switches and the sleep timer's range bar send their commands to the speaker; a tap on
 * presets opens its presets page, on the group rows the group dialog (MultiroomGroupHelper), on EQ
 * the EQ popup, on line out level switches it between fixed and variable, on another row with an
 * arrow the ContainerActivity page of its type.
 */
public class DlgDevSettingOptions_2 extends DialogFragment {

    /** A row's switch or value changed: type is the row's type, value what it asks for. */
    public interface OnOptionChangedListener {
        void onOptionChanged(String type, int value);
    }

    /** The sleep timer's steps in minutes, one a tick of the range bar. */
    static final int[] SLEEP_MINUTES = {10, 20, 30, 60, 90, 120};

    private View contentView;
    private ListView listView;
    private PopupOptionsAdapter adapter;
    private DeviceItem device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        device = WAApplication.instance.lastDevice;
        contentView = inflater.inflate(R.layout.dlg_dev_setting_options_2, container, false);
        TextView titleView = contentView.findViewById(R.id.vtitle);
        titleView.setText(device == null ? "" : device.Name);
        listView = contentView.findViewById(R.id.vlist);

        adapter = new PopupOptionsAdapter(getActivity(), listView);
        HashMap<Integer, String> barTexts = new HashMap<>();
        for (int i = 0; i < SLEEP_MINUTES.length; i++) {
            barTexts.put(i, minutesText(SLEEP_MINUTES[i]));
        }
        adapter.setBarTexts(barTexts);
        adapter.setOptionListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(String type, int value) {
                if (type.equals("sleep_timer")) {
                    setSleepTimer(value);
                } else if (type.equals("beep_setting")) {
                    setPrompt(value == 1);
                }
            }
        });
        adapter.setRangeBarListener((rangeBar, index) -> setSleepTimer(SLEEP_MINUTES[index]));
        adapter.setItems(device == null ? new ArrayList<DlgPopupOptionsItemBase>() : buildItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(adapter.getItems().get(position));
            }
        });
        if (device != null) {
            // The speaker's state goes into the rows, so it is asked for once they are laid out.
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadSleepTimer();
                    loadEqBand();
                }
            });
        }
        return contentView;
    }

    private List<DlgPopupOptionsItemBase> buildItems() {
        List<DlgPopupOptionsItemBase> items = new ArrayList<>();
        items.add(item("item_setting_header_device", SkinStrings.getString("devicelist_Device"), "", false));
        items.add(item("preset_content", SkinStrings.getString("devicelist_Preset_Content"), "icon_browse_muzo2_preset", true));
        items.add(item("sleep_timer", "devicelist_Sleep_Timer", "devicelist_settings_sleep", false));
        items.add(item("multiroom_group", SkinStrings.getString("NewDeviceList_To_play_synchronized"), "", true));
        items.add(item("group_volume", SkinStrings.getString("content_Volume"), "", true));
        items.add(item("speaker_info", SkinStrings.getString("devicelist_Speaker_Info"), "", true));
        items.add(item("wifi_strength", SkinStrings.getString("devicelist_Wi_Fi_Strength"), "", true));
        items.add(item("item_setting_header_sound", SkinStrings.getString("devicelist_Sound"), "", false));
        items.add(item("eq_setting_new", SkinStrings.getString("setting_EQ"), "eq_set_default", true));
        items.add(item("equalizer_setting", SkinStrings.getString("devicelist_Speaker_EQ"), "", true));
        items.add(item("Audio_out", SkinStrings.getString("Audio Settings"), "", true));
        items.add(item("Line_Out_Level", SkinStrings.getString("devicelist_Line_Out_Level"), "devicelist_settings_lineout", false));
        items.add(item("beep_setting", "devicelist_Prompt_Voice", "devicelist_settings_prompt", false));
        return items;
    }

    private static DlgPopupOptionsItemBase item(String type, String name, String icon, boolean more) {
        DlgPopupOptionsItemBase item = new DlgPopupOptionsItemBase();
        item.type = type;
        item.name = name;
        item.icon = icon;
        item.bMoreIcon = more;
        return item;
    }

    private void openItem(DlgPopupOptionsItemBase item) {
        if (item.type.equals("preset_content")) {
            startActivity(new Intent(getActivity(), DeviceContentActivity.class));
        } else if (item.type.equals("eq_setting_new")) {
            PresetEqDialog eqDialog = new PresetEqDialog(getActivity(), device);
            eqDialog.setOnDismissListener(() -> loadEqBand());
            eqDialog.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (item.type.equals("Line_Out_Level")) {
            // 1 is fixed, 0 variable.
            final int volumeControl = device.devStatus.volum_control == 1 ? 0 : 1;
            DeviceActions.setVolumeControl(device, volumeControl, new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    device.devStatus.volum_control = volumeControl;
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (item.type.equals("multiroom_group")) {
            MultiroomGroupHelper.showJoinGroupDialog(getActivity(), device);
        } else if (item.type.equals("group_volume")) {
            // A volume control per speaker of the group.
            DlgOperateGroupDevice.DialogConfig groupVolume = new DlgOperateGroupDevice.DialogConfig();
            groupVolume.groupType = DlgOperateGroupDevice.GROUP_TYPE.GROUP_VOLUME;
            MultiroomGroupHelper.showVolumeDialog(getActivity(), device, groupVolume);
        } else if (item.type.equals("speaker_info")) {
            startActivity(new Intent(getActivity(), AboutDeviceActivity.class));
        } else if (item.type.equals("wifi_strength")) {
            startActivity(new Intent(getActivity(), WiFiStrengthActivity.class));
        } else if (item.bMoreIcon) {
            // The other pages are ContainerActivity's, under the row's type.
            startActivity(new Intent(getActivity(), ContainerActivity.class).putExtra("FRAGMENT_TAG", item.type));
        }
    }

    private static String minutesText(int minutes) {
        return minutes + " " + SkinStrings.getString("NewPlayView_mins");
    }

    /** Minutes of 0 turn the timer off. The countdown text shows the minutes once the speaker took them. */
    private void setSleepTimer(final int minutes) {
        DeviceActions.shutdownDevice(device, minutes * 60, new DeviceActions.ResultCallback() {
            @Override
            public void onSuccess(String responseData) {
                TextView timerText = adapter.getShutdownTextView();
                if (timerText != null && minutes > 0) {
                    timerText.setText(minutesText(minutes));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString("devicelist_Set_fail"));
                // A timer the speaker did not take shows as off again.
                Switch timerSwitch = adapter.getShutdownSwitch();
                if (timerSwitch != null && minutes > 0) {
                    timerSwitch.setChecked(false);
                }
            }
        });
    }

    /** A running timer turns the switch on and shows its minutes left (rounded up). */
    private void loadSleepTimer() {
        DeviceActions.getShutdown(device, new DeviceActions.ResultCallback() {
            @Override
            public void onSuccess(String responseData) {
                int seconds;
                try {
                    seconds = Integer.parseInt(responseData.trim());
                } catch (Exception e) {
                    return;
                }
                TextView timerText = adapter.getShutdownTextView();
                Switch timerSwitch = adapter.getShutdownSwitch();
                if (seconds > 0 && timerText != null && timerSwitch != null) {
                    // The text goes first, so checking the switch sends no new timer.
                    timerText.setText(minutesText((seconds + 59) / 60));
                    timerSwitch.setChecked(true);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /** The EQ row shows the preset the speaker has loaded, or Off. */
    private void loadEqBand() {
        DeviceActions.getEqBand(device, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                TextView bandView = adapter.getEqBandView();
                if (!(obj instanceof HttpResponse2) || bandView == null) {
                    return;
                }
                String name = "";
                try {
                    name = new JSONObject(((HttpResponse2) obj).body).optString("Name");
                } catch (JSONException e) {
                    // an unreadable answer shows as Off
                }
                bandView.setText(name.isEmpty() ? SkinStrings.getString("NewPlayView_Off") : name);
            }
        });
    }

    private void setPrompt(final boolean on) {
        DeviceActions.setBooleanCommand(device, on, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                device.devStatus.prompt_status = on ? 1 : 0;
            }
        });
    }
}
