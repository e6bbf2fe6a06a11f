/*
 * Inflates dlg_custom_sleep_timer and limits the wheels to 0 to 23 hours and 0 to 59 minutes.
 * Confirm turns the picked time into seconds, shows a countdown dialog and calls
 * DeviceActions.shutdownDevice for the application's selected device. Success and failure both end
 * in close, which calls showLoadingDialog with false and dismisses this popup and then the parent
 * popup. Failure first shows a toast. The context is cast to Activity, so it must be one.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;

/**
 * Picker of hours and minutes opened from the sleep timer popup. Confirming sends the period in
 * seconds to the selected device and closes both popups; a period of 0 sends nothing.
 */
public class CustomSleepTimerPopup extends PopupWindow {
    /**
     * Dismissed in close, so it must not be null when a request finishes.
     */
    private PopupWindow parent;
    private Context context;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public CustomSleepTimerPopup(PopupWindow parent, Context context) {
        this.parent = parent;
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_custom_sleep_timer, null);
        setContentView(contentView);
        hourPicker = contentView.findViewById(R.id.vhour);
        minutePicker = contentView.findViewById(R.id.vminute);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        TextView confirm = contentView.findViewById(R.id.vconfirm);
        TextView cancel = contentView.findViewById(R.id.vcancel);
        confirm.setText(SkinStrings.getString("setting_Confirm"));
        cancel.setText(SkinStrings.getString("setting_Cancel"));
        confirm.setOnClickListener(v -> confirm());
        cancel.setOnClickListener(v -> dismiss());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, such as back, while it is open.
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
    }

    private void confirm() {
        // For example, 1 hour and 30 minutes gives 3600 + 1800 = 5400 seconds. The largest value,
        // 23 h 59 min, gives 86340.
        int period = hourPicker.getValue() * 3600 + minutePicker.getValue() * 60;
        if (period == 0) {
            // With both wheels at zero, nothing is sent and the popup stays open.
            return;
        }
        WAApplication.instance.showCountdownDialog((Activity) context, 15000L, "");
        // Whichever way the request ends, both popups close through close().
        DeviceActions.shutdownDevice(WAApplication.instance.selectedDevice, period, new DeviceActions.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                close();
            }

            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.showToastAsync((Activity) context, true, SkinStrings.getString("devicelist_Set_fail"));
                close();
            }
        });
    }

    private void close() {
        WAApplication.instance.showLoadingDialog((Activity) context, false, "");
        dismiss();
        parent.dismiss();
    }
}
