/*
 * Alarm duration page: a switch turns "no limit" on, and while it is off a row opens a
 * DurationPickerDialog to choose a duration in seconds. The duration field and the noLimit flag
 * hold the state. updateDurationState is where the switch, the row's text, colors, enabled state
 * and arrow icon are synced, and where the value is reported to the DurationListener. A caller
 * sets the starting value with setDuration before the view is built, because initView derives
 * noLimit from it and applySkin then applies that state.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.DurationPickerDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

public class FragAlarmDuration extends FragTabAlarmBase {
    private View contentView;
    private Button backButton;
    private TextView titleView;
    private Button doneButton;
    private RelativeLayout headerLayout;
    private Switch enableSwitch;
    private TextView noLimitText;
    private ImageView durationIcon;
    private TextView durationText;
    private TextView durationLabel;
    private RelativeLayout durationLayout;
    private DurationPickerDialog durationPicker;
    private DurationListener durationListener;
    /**
     * The length in seconds, as formatDuration reads it; 0 or less means no limit.
     */
    private int duration;
    /**
     * True when no limit is set, which is when the switch is on.
     */
    boolean noLimit = true;

    @Override
    public void bindListeners() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentNavigator.popBackStack(getActivity());
                }
            });

        }
        if (enableSwitch != null) {
            // When updateDurationState sets the switch to the value it already has, this listener
            // does not fire again, because a CompoundButton reports only changes.
            enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateDurationState(b);
                }
            });
        }
        if (durationLayout != null) {
            durationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the picker at the bottom centre of the page. The row is disabled while
                    // no limit is on, so this fires only when a limit can be set.
                    durationPicker.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }
        durationPicker.setOnDurationSelectedListener(new DurationPickerDialog.OnDurationSelectedListener() {

            @Override
            public void onDurationSelected(int d) {
                // The picked value is stored and reported right away, before the switch is checked
                // below.
                duration = d;
                if (durationListener != null) {
                    durationListener.onDurationChanged(d);
                }
                // A pick of 0 or less means no limit. Turning the switch on runs
                // updateDurationState(true), which resets duration to 0 and greys out the row.
                if (d > 0) {
                    durationText.setText(formatDuration(d));
                } else {
                    durationText.setText(SkinStrings.getString("alarm_No_limit"));
                    enableSwitch.setChecked(true);
                }
            }

        });
    }

    @Override
    public void initTheme() {
        applySkin();
    }

    @Override
    public void initView() {
        contentView = rootView.findViewById(R.id.vlayout);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.vheader);
        backButton = (Button) headerLayout.findViewById(R.id.vback);
        doneButton = (Button) headerLayout.findViewById(R.id.vmore);
        titleView = (TextView) headerLayout.findViewById(R.id.vtitle);
        initPageView(rootView);
        enableSwitch = (Switch) rootView.findViewById(R.id.onOff);
        durationIcon = (ImageView) rootView.findViewById(R.id.vprev);
        durationText = (TextView) rootView.findViewById(R.id.duration_text);
        noLimitText = (TextView) rootView.findViewById(R.id.vtxt1);
        durationLabel = (TextView) rootView.findViewById(R.id.vtxt2);
        durationLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout2);
        // A new dialog is made on every view creation, so bindListeners must run after initView to
        // attach to it.
        durationPicker = new DurationPickerDialog(getActivity());
        if (titleView != null) {
            titleView.setText(SkinStrings.getString("alarm_Duration"));
        }
        if (noLimitText != null) {
            noLimitText.setText(SkinStrings.getString("alarm_No_limit"));
        }
        if (durationLabel != null) {
            durationLabel.setText(SkinStrings.getString("alarm_Duration"));
        }
        // Takes the switch state from any duration set before the view was created; for example,
        // 1800 turns no limit off.
        if (duration > 0) {
            noLimit = false;
        } else {
            noLimit = true;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and then reused; on return it is first detached from its old
        // parent. initView, bindListeners and initTheme still run each time, which rebuilds the
        // dialog and rebinds the listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_alarm_duration, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initView();
        bindListeners();
        initTheme();
        return rootView;
    }

    /**
     * Besides setting colors, this calls updateDurationState(noLimit), which is what first syncs
     * the switch and the row with the starting value.
     */
    private void applySkin() {
        if (enableSwitch != null) {
            enableSwitch.setBackground(null);
            int accentColor = ThemeColors.switchOnColor;
            enableSwitch.setThumbResource(R.drawable.global_switch_thumb);
            Drawable trackWithTint = SkinStrings.tintDrawable(
                    SkinStrings.getDrawable(WAApplication.instance, 0, "global_switch_track"),
                    SkinStrings.createSwitchTint(ThemeColors.highlightColor, accentColor));
            if (trackWithTint != null) {
                enableSwitch.setTrackDrawable(trackWithTint);
            }
        }
        if (noLimitText != null) {
            noLimitText.setTextColor(ThemeColors.textColorPrimary);
        }
        updateDurationState(noLimit);
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.headerBgColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.titleTextColor);
        }
        ColorStateList doneColor = SkinStrings.createColorStateList(ThemeColors.buttonTextColor, ThemeColors.highlightColor);
        if (backButton != null && doneButton != null) {
            backButton.setTextColor(doneColor);
            doneButton.setTextColor(doneColor);
        }
    }

    private String formatDuration(long duration) {
        if (duration <= 0) {
            return SkinStrings.getString("alarm_No_limit");
        }
        // Example: 5400 gives "1 hour 30 min", 7200 gives "2 hours 0 min" and 900 gives "15 min";
        // leftover seconds under a minute are dropped.
        long hours = duration / 3600L;
        long mins = duration % 3600L / 60L;
        if (hours <= 0) {
            return mins + " min";
        }
        return hours + " hour" + (hours > 1 ? "s" : "") + " " + mins + " min";
    }

    /**
     * enabled means no limit is on.
     */
    private void updateDurationState(boolean enabled) {
        if (enableSwitch != null) {
            enableSwitch.setChecked(enabled);
        }
        if (enabled) {
            // Switching no limit on discards the chosen duration. Switching it back off then
            // reports 0 until a new value is picked.
            duration = 0;
            if (durationListener != null) {
                durationListener.onDurationChanged(duration);
            }
            if (durationLabel != null) {
                // The label, the value text and the arrow are drawn at 30% alpha of the primary
                // text color so they look disabled.
                durationLabel.setTextColor(
                        SkinStrings.adjustAlpha(0.3F, ThemeColors.textColorPrimary));
            }
            if (durationText != null) {
                durationText.setText(SkinStrings.getString("alarm_No_limit"));
                durationText.setTextColor(
                        SkinStrings.adjustAlpha(0.3F, ThemeColors.textColorPrimary));
            }
            if (durationLayout != null) {
                durationLayout.setEnabled(false);
            }
            Drawable fromArrow = SkinStrings.getTintedDrawable("devicemanage_deviceinfo_001_an", SkinStrings.adjustAlpha(0.3F, ThemeColors.textColorPrimary));
            if (durationIcon != null) {
                durationIcon.setImageDrawable(fromArrow);
            }
        } else {
            // Reports the kept duration, so the listener learns the value that applies once a
            // limit is allowed again.
            if (durationListener != null) {
                durationListener.onDurationChanged(duration);
            }
            if (durationLabel != null) {
                durationLabel.setTextColor(ThemeColors.textColorPrimary);
            }
            if (durationText != null) {
                durationText.setText(SkinStrings.getString(formatDuration(duration)));
                durationText.setTextColor(ThemeColors.textColorPrimary);
            }
            if (durationLayout != null) {
                durationLayout.setEnabled(true);
            }
            Drawable enabledArrow = SkinStrings.getTintedDrawable("devicemanage_deviceinfo_001_an", ThemeColors.textColorPrimary);
            if (durationIcon != null) {
                durationIcon.setImageDrawable(enabledArrow);
            }
        }
    }

    /**
     * Receives the duration in seconds, 0 for no limit, whenever the switch state or a picker
     * selection changes it.
     */
    public interface DurationListener {
        void onDurationChanged(int duration);
    }

    public void setDurationListener(DurationListener listener) {
        durationListener = listener;
    }
}
