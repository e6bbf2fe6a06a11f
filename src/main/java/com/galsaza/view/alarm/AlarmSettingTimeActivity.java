/*
 * Lets the user pick a time of day with AM/PM, hour and minute scroll pickers, then sends it to
 * the last selected device as its clock time. onCreate must run initViews first, since it finds
 * the pickers and sets the AM/PM labels that setListeners and initData rely on; initData then
 * fills the pickers and preselects the current time. Each picker's selection listener writes into
 * one shared AlarmTime. The Done button turns that AlarmTime into a date on today's calendar,
 * shows a loading dialog and calls DeviceActions.setDeviceTime. Success closes the screen, and
 * failure shows a message and leaves it open.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.alarm.bean.AlarmTime;
import com.galsaza.view.alarm.bean.ItemPicker;
import com.galsaza.view.alarm.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import config.ThemeColors;

public class AlarmSettingTimeActivity extends FragmentActivity {
    private Button backButton;
    private Button doneButton;
    private TextView titleView;
    RelativeLayout headerLayout;
    RelativeLayout pickerLayout;
    private PickerScrollView amPmPicker;
    private PickerScrollView hourPicker;
    private PickerScrollView minutePicker;
    private List<ItemPicker> amPmItems;
    private List<ItemPicker> hourItems;
    private List<ItemPicker> minuteItems;
    private AlarmTime alarmTime;
    Resources resources;
    private String amText = null;
    private String pmText = null;
    /**
     * Matches the clicked view by identity: Cancel closes without sending anything, and Done
     * submits the time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == AlarmSettingTimeActivity.this.backButton) {
                AlarmSettingTimeActivity.this.finish();
            } else if (view == AlarmSettingTimeActivity.this.doneButton) {
                AlarmSettingTimeActivity.this.submitTime();
            }
        }
    };

    private void setListeners() {
        amPmPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onItemSelected(ItemPicker picker, int position) {
                // Compared with amText, so the AM label in amPmItems must be that same string for
                // AM to be stored.
                if (picker.getShowContent().equals(AlarmSettingTimeActivity.this.amText)) {
                    AlarmSettingTimeActivity.this.alarmTime.setAm(true);
                } else {
                    AlarmSettingTimeActivity.this.alarmTime.setAm(false);
                }
            }
        });
        hourPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onItemSelected(ItemPicker picker, int position) {
                // Hours are kept as two digits
                if (picker.getShowContent().length() == 2) {
                    AlarmSettingTimeActivity.this.alarmTime.setHour(picker.getShowContent());
                } else {
                    // Example: picking "7" stores "07", while "12" is kept as it is.
                    AlarmSettingTimeActivity.this.alarmTime.setHour("0" + picker.getShowContent());
                }
            }
        });
        minutePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onItemSelected(ItemPicker picker, int position) {
                // Minute labels are already two digits from initData, so no padding is needed
                // here.
                AlarmSettingTimeActivity.this.alarmTime.setMinute(picker.getShowContent());
            }
        });
        backButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
    }

    private void submitTime() {
        // Calendar.AM_PM: 0 for AM, 1 for PM
        int amPm = !alarmTime.isAm() ? 1 : 0;
        // Text that is not numeric falls back to 0, which for the hour means twelve o'clock of the
        // chosen half-day. Example: PM, "07", "30" becomes AM_PM 1, HOUR 7, MINUTE 30, which is
        // 19:30.
        int hour = StringUtils.isNumeric(alarmTime.getHour()) ? Integer.parseInt(alarmTime.getHour()) : 0;
        // A non-numeric minute falls back to :00.
        int minute = StringUtils.isNumeric(alarmTime.getMinute()) ? Integer.parseInt(alarmTime.getMinute()) : 0;
        // Starts from now, so the year, month, day and seconds stay those of the current clock.
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the logged month is one less than the usual month
        // number.
        AppLogger.d("APP-UI", "ALARM YEAR: " + calendar.get(Calendar.YEAR) + " MONTH: " + calendar.get(Calendar.MONTH));
        calendar.set(Calendar.AM_PM, amPm);
        // "12" is hour 0 of its half of the day: 12 PM is noon, 12 AM midnight.
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        // The device receives the date as a string in DateFormatUtils' format.
        String date = DateFormatUtils.formatDate(calendar.getTime());
        AppLogger.d("APP-UI", "ALARM date: " + date);
        DeviceItem device = WAApplication.instance.lastDevice;
        String progressText = SkinStrings.getString("alarm_Setting____");
        // The loading dialog is shown before the request starts.
        WAApplication.instance.showLoadingDialog(this, true, progressText);
        DeviceActions.setDeviceTime(WAApplication.instance.lastDevice, date, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // A null result counts as a failure, which shows the fail message and leaves the
                // screen open for another try.
                if (result == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                WAApplication.instance.showResultMessage(AlarmSettingTimeActivity.this, true, SkinStrings.getString("alarm_Successfully_Set"));
                // The screen is closed only on success.
                AlarmSettingTimeActivity.this.finish();
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.d("APP-UI", "ALARM \u4fee\u6539\u5931\u8d25\uff01");
                WAApplication.instance.showResultMessage(AlarmSettingTimeActivity.this, true, SkinStrings.getString("alarm_Set_fail"));
            }
        });
    }

    private void selectCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR runs 0 to 11 (0 for twelve) while the hour list starts at "1". At 3 PM
        // HOUR is 3, which gives index 2 and label "3"; at 12 it is 0, which gives index 11 and
        // label "12". Minutes index directly because the list is 00 to 59. AM_PM 0 or 1 matches
        // the AM, PM order of amPmItems.
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int amPm = calendar.get(Calendar.AM_PM);
        amPmPicker.setSelected(amPm);
        hourPicker.setSelected((hour + 11) % 12);
        minutePicker.setSelected(minute);
    }

    private void initData() {
        amPmItems = new ArrayList<>();
        hourItems = new ArrayList<>();
        minuteItems = new ArrayList<>();
        alarmTime = new AlarmTime();
        // Hour labels are "1" to "12" at indexes 0 to 11, without padding; the hour listener adds
        // the leading zero.
        for (int i = 1; i <= 12; i++) {
            hourItems.add(new ItemPicker(String.valueOf(i)));
        }
        for (int i = 0; i < 60; i++) {
            // Example: 5 becomes "05" and 42 stays "42", giving 60 labels from "00" to "59", each
            // at the index equal to its value.
            if (i < 10 && i >= 0) {
                minuteItems.add(new ItemPicker("0" + i));
            } else {
                minuteItems.add(new ItemPicker("" + i));
            }
        }
        // amText and pmText must already be set by initViews, or these labels would be null. AM
        // sits at index 0 and PM at index 1, matching Calendar.AM_PM.
        amPmItems.add(new ItemPicker(amText));
        amPmItems.add(new ItemPicker(pmText));
        amPmPicker.setData(amPmItems);
        hourPicker.setData(hourItems);
        minutePicker.setData(minuteItems);
        // These middle defaults (PM, "7", "30") are replaced straight away by selectCurrentTime.
        amPmPicker.setSelected(amPmItems.size() / 2);
        hourPicker.setSelected(hourItems.size() / 2);
        minutePicker.setSelected(minuteItems.size() / 2);
        selectCurrentTime();
    }

    /**
     * Each view is checked for null first. The button colors are applied only when the color list
     * and both buttons exist.
     */
    private void applySkin() {
        RelativeLayout header = this.headerLayout;
        if (header != null) {
            header.setBackgroundColor(ThemeColors.headerBgColor);
        }
        RelativeLayout picker = pickerLayout;
        if (picker != null) {
            picker.setBackgroundColor(ThemeColors.contentBgColor);
        }
        TextView title = titleView;
        if (title != null) {
            title.setTextColor(ThemeColors.titleTextColor);
        }
        ColorStateList buttonColor = SkinStrings.createColorStateList(ThemeColors.buttonTextColor, ThemeColors.highlightColor);
        if (buttonColor != null) {
            Button back = this.backButton;
            if (back != null && doneButton != null) {
                back.setTextColor(buttonColor);
                doneButton.setTextColor(buttonColor);
            }
        }
    }

    private void initSkin() {
        applySkin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_time);
        initViews();
        setListeners();
        initData();
        initSkin();
    }

    public void initViews() {
        resources = WAApplication.instance.getResources();
        // These fixed labels are what the AM/PM listener compares against, so the items built in
        // initData must use these same fields.
        amText = "AM";
        pmText = "PM";
        titleView = (TextView) findViewById(R.id.vtitle);
        amPmPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview);
        hourPicker = (PickerScrollView) findViewById(R.id.pickerscrlllview1);
        minutePicker = (PickerScrollView) findViewById(R.id.pickerscrlllview2);
        headerLayout = (RelativeLayout) findViewById(R.id.vheader);
        pickerLayout = (RelativeLayout) findViewById(R.id.picker_rel);
        amPmPicker.setVisibility(View.VISIBLE);
        // Each picker gets the font_20 and font_14 dimensions as its maximum and minimum item text
        // sizes.
        amPmPicker.setmMaxTextSize(resources.getDimension(R.dimen.font_20));
        amPmPicker.setmMinTextSize(resources.getDimension(R.dimen.font_14));
        hourPicker.setmMaxTextSize(resources.getDimension(R.dimen.font_20));
        hourPicker.setmMinTextSize(resources.getDimension(R.dimen.font_14));
        minutePicker.setmMaxTextSize(resources.getDimension(R.dimen.font_20));
        minutePicker.setmMinTextSize(resources.getDimension(R.dimen.font_14));
        backButton = (Button) findViewById(R.id.vback);
        doneButton = (Button) findViewById(R.id.vmore);
        titleView.setText(SkinStrings.getString("devicelist_Setting_Time"));
        backButton.setText(SkinStrings.getString("alarm_Cancel"));
        doneButton.setText(SkinStrings.getString("alarm_Done"));
        // Backgrounds are cleared so the buttons show only their themed text.
        backButton.setBackground(null);
        doneButton.setBackground(null);
        doneButton.setVisibility(View.VISIBLE);
    }
}
