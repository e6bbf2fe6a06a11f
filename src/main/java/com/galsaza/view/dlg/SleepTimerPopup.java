/*
 * Shows a full-width popup of sleep timer choices and sends the chosen period to the selected
 * device. The constructor inflates the layout, binds views and the option list, wires events and
 * then applies theme colors, in that order, because each step uses views or the adapter made by
 * the one before. A preset sends its seconds, Off sends -1, and Custom opens a further popup. A
 * request shows a countdown dialog, and when the device call succeeds or fails the popup closes.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.SleepTimerItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SleepTimerPopup extends PopupWindow {
    private View contentView = null;
    private RecyclerView timerList;
    private TextView cancelButton;
    private SleepTimerAdapter timerAdapter;
    private Context context;
    private LinearLayout bottomBar;
    private RelativeLayout popLayout;
    private View topSplit;
    private View bottomSplit;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * The view that the custom-time popup is shown against, at bottom center.
     */
    private View anchorView;

    public SleepTimerPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_sleep_timer, null);
        setContentView(contentView);
        initViews();
        bindEvents();
        // Full screen width, with the height of the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        applyTheme();

    }

    /**
     * Builds the fixed menu in display order: type 0 is Off, type 1 a preset whose seconds are
     * sent unchanged, and type 2 Custom. Off and Custom carry 0 seconds because the click handler
     * ignores seconds for them. Preset seconds are minutes times 60, so 45 mins is 45 × 60 = 2700.
     */
    private List<SleepTimerItem> buildTimerOptions() {
        List<SleepTimerItem> items = new ArrayList<>();

        SleepTimerItem offItem = new SleepTimerItem();
        offItem.setTitle(SkinStrings.getString("NewPlayView_Off"));
        offItem.setSeconds(0);
        offItem.setType(0);
        items.add(offItem);

        SleepTimerItem min5 = new SleepTimerItem();
        min5.setTitle("5 " + SkinStrings.getString("NewPlayView_mins"));
        min5.setSeconds(300);
        min5.setType(1);
        items.add(min5);

        SleepTimerItem min10 = new SleepTimerItem();
        min10.setTitle("10 " + SkinStrings.getString("NewPlayView_mins"));
        min10.setSeconds(600);
        min10.setType(1);
        items.add(min10);

        SleepTimerItem min15 = new SleepTimerItem();
        min15.setTitle("15 " + SkinStrings.getString("NewPlayView_mins"));
        min15.setSeconds(900);
        min15.setType(1);
        items.add(min15);

        SleepTimerItem min30 = new SleepTimerItem();
        min30.setTitle("30 " + SkinStrings.getString("NewPlayView_mins"));
        min30.setSeconds(1800);
        min30.setType(1);
        items.add(min30);

        SleepTimerItem min45 = new SleepTimerItem();
        min45.setTitle("45 " + SkinStrings.getString("NewPlayView_mins"));
        min45.setSeconds(2700);
        min45.setType(1);
        items.add(min45);

        SleepTimerItem hour1 = new SleepTimerItem();
        hour1.setTitle("1 " + SkinStrings.getString("NewPlayView_hour"));
        hour1.setSeconds(3600);
        hour1.setType(1);
        items.add(hour1);

        SleepTimerItem custom = new SleepTimerItem();
        custom.setTitle(SkinStrings.getString("NewPlayView_Custom"));
        custom.setSeconds(0);
        custom.setType(2);
        items.add(custom);

        return items;
    }

    private void initViews() {
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        timerAdapter = new SleepTimerAdapter(context);
        timerList = contentView.findViewById(R.id.vlist);
        bottomBar = contentView.findViewById(R.id.vbottom);
        popLayout = contentView.findViewById(R.id.pop_layout);
        topSplit = contentView.findViewById(R.id.vspilt1);
        bottomSplit = contentView.findViewById(R.id.vspilt);
        titleView = contentView.findViewById(R.id.top_title_tv);
        subtitleView = contentView.findViewById(R.id.top_title_sub_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        timerList.setLayoutManager(layoutManager);

        // Items are set before the adapter is attached, so the first layout already sees the full
        // list.
        timerAdapter.setItems(buildTimerOptions());
        timerList.setAdapter(timerAdapter);

        if (cancelButton != null) {
            cancelButton.setText(SkinStrings.getString("setting_Cancel"));
        }
        if (titleView != null) {
            titleView.setText(SkinStrings.getString("NewPlayView_Sleep_Timer"));
        }
        if (subtitleView != null) {
            subtitleView.setText(SkinStrings.getString("NewPlayView_Stop_audio_in"));
        }
    }

    private void applyTheme() {
        // The pop_layout background has to be a GradientDrawable for this cast. When there is no
        // background, the method returns before any color is set.
        GradientDrawable gdBackground = (GradientDrawable) popLayout.getBackground();
        if (gdBackground == null) {
            return;
        }
        // A three-color gradient made from the row background theme colors.
        gdBackground.setColors(new int[]{
                ThemeColors.rowBgColorA,
                ThemeColors.rowBgColorB,
                ThemeColors.rowBgColorC
        });

        popLayout.setBackground(gdBackground);
        bottomBar.setBackgroundColor(ThemeColors.rowBgColorC);
        bottomBar.setBackgroundColor(ThemeColors.rowBgColorC);
        titleView.setTextColor(ThemeColors.menuTextColor);
        subtitleView.setTextColor(ThemeColors.menuTextColor);
        cancelButton.setTextColor(ThemeColors.menuTextColor);
        // Both dividers take their color from the menu text color with a 0.2 factor passed to
        // withAlpha.
        bottomSplit.setBackgroundColor(SkinStrings.withAlpha(0.2F, ThemeColors.menuTextColor));
        topSplit.setBackgroundColor(SkinStrings.withAlpha(0.2F, ThemeColors.menuTextColor));
    }

    private void bindEvents() {
        // Example: tapping "30 mins" (type 1, 1800 seconds) calls startSleepTimer(1800), while
        // tapping Off sends -1 instead of its 0 seconds.
        timerAdapter.setItemClickListener(item -> {
            if (item.getType() == 0) {
                startSleepTimer(-1);
            } else if (item.getType() == 2) {
                // The custom popup gets this popup as its first argument and is shown at the
                // bottom center of anchorView, while this popup stays open.
                CustomSleepTimerPopup customDialog = new CustomSleepTimerPopup(this, context);
                customDialog.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                startSleepTimer(item.getSeconds());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * period is a preset's seconds, or -1 from Off. The target is the application's selected
     * device when the call is made. context has to be an Activity, because it is cast for every
     * dialog and toast call.
     */
    private void startSleepTimer(int period) {
        WAApplication wa = WAApplication.instance;
        DeviceItem device = wa.selectedDevice;
        // Shown before the request starts, with 15000 as its time value and an empty message.
        wa.showCountdownDialog((Activity) context, 15000L, "");
        DeviceActions.shutdownDevice(device, period, new DeviceActions.ResultCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                // Failure hides the loading dialog, tells the user and closes the popup.
                WAApplication.instance.showLoadingDialog((Activity) context, false, "");
                WAApplication.instance.showToastAsync((Activity) context, true, SkinStrings.getString("devicelist_Set_fail"));
                dismiss();
            }

            @Override
            public void onSuccess(String responseData) {
                // On success no message is shown; only the loading dialog call and dismiss run.
                WAApplication.instance.showLoadingDialog((Activity) context, false, "");
                dismiss();
            }
        });
    }

}
