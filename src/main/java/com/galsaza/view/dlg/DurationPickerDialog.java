/*
 * Builds a bottom sheet in code: cancel and done buttons on top, then two PickerScrollView wheels
 * side by side, each 200 dp high and half the width. Each wheel row is labelled with a number and
 * a unit. A wheel's selection listener parses the number back into the hours or minutes field, and
 * done reads those fields when it computes the duration.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.skin.SkinStrings;
import com.galsaza.view.alarm.PickerScrollView;
import com.galsaza.view.alarm.bean.ItemPicker;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * A bottom sheet with an hour wheel (0 to 12) and a minute wheel (0 to 59). Done reports the
 * picked duration in seconds and closes; cancel only closes.
 */
public class DurationPickerDialog extends PopupWindow {
    private OnDurationSelectedListener listener;
    /**
     * Starts at 0 and changes only through the hour wheel's selection listener.
     */
    private int hours;
    /**
     * Starts at 0 and changes only through the minute wheel's selection listener.
     */
    private int minutes;

    public DurationPickerDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ThemeColors.contentBgColor);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(SkinStrings.getString("alarm_Cancel"));
        Button done = new Button(context);
        done.setText(SkinStrings.getString("alarm_Done"));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        // A maximum of 12 gives 13 rows, from "0 h" to "12 h". The minute wheel gets 60 rows, from
        // "0 min" to "59 min".
        PickerScrollView hourPicker = wheel(context, wheels, height, 12, " h");
        PickerScrollView minutePicker = wheel(context, wheels, height, 59, " min");
        content.addView(wheels);
        hourPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onItemSelected(ItemPicker item, int position) {
                hours = leadingNumber(item);
            }
        });
        minutePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onItemSelected(ItemPicker item, int position) {
                minutes = leadingNumber(item);
            }
        });
        // Position 0 holds the "0" rows, which match the fields' starting value of 0.
        hourPicker.setSelected(0);
        minutePicker.setSelected(0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the listener runs, so a listener that opens another
                // window does not find this one still showing.
                dismiss();
                if (listener != null) {
                    // For example, 2 h and 15 min gives 7200 + 900 = 8100 seconds. The largest
                    // value, 12 h 59 min, gives 46740.
                    listener.onDurationSelected(hours * 3600 + minutes * 60);
                }
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A colour of 0 is fully transparent, so only the content's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    private static PickerScrollView wheel(Context context, LinearLayout parent, int height, int max, String unit) {
        PickerScrollView wheel = new PickerScrollView(context);
        List<ItemPicker> rows = new ArrayList<ItemPicker>();
        // The loop includes max, so the rows run from 0 to max.
        for (int i = 0; i <= max; i++) {
            rows.add(new ItemPicker(i + unit));
        }
        wheel.setData(rows);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, height, 1));
        return wheel;
    }

    private static int leadingNumber(ItemPicker item) {
        String text = item.getShowContent();
        // Takes the text before the first space: "12 h" gives "12" and "5 min" gives "5". This
        // depends on every unit starting with a space.
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    public void setOnDurationSelectedListener(OnDurationSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDurationSelectedListener {
        void onDurationSelected(int duration);
    }
}
