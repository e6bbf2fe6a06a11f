/*
 * Builds the rows of a device options list shown in a ListView. Each DlgPopupOptionsItemBase is
 * mapped by its type string to one of nine row kinds, and getView passes the row to a matching
 * bind method. Each bind method inflates or reuses a layout, applies colours from ThemeColors and
 * FeatureFlags, and reads the current device state from WAApplication.instance.lastDevice. Changes
 * go back out through listeners the owner sets: toggles call the OnOptionChangedListener with the
 * item type and an int, the range bar and seek bar use listeners passed in through setters, and
 * home network switches start a background task. The public getters find live row widgets again by
 * the tags the bind methods set.
 */
package com.galsaza.view.dlg.dlg_options;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopupOptionsAdapter extends BaseAdapter {
    /**
     * ListView that hosts the rows. The tag lookups search only its current child views, so they
     * find rows that are attached at that moment and nothing else.
     */
    private ListView listView;
    private Context context = null;
    private List<DlgPopupOptionsItemBase> items = new ArrayList<>();
    /**
     * Written by each sleep-timer-style row after its first layout, as the row height minus the
     * height of its upper part. It is read when the sleep timer is switched off and
     * simpleSettingsStyle is off. Because it is shared, the row laid out last sets the value.
     */
    private int scrollOffset = 0;
    /**
     * Labels keyed by integer, given to the sleep timer's range bar each time that row is built.
     * setBarTexts replaces the map, so only rows built afterwards see the new one.
     */
    HashMap<Integer, String> barTexts = new HashMap<>();

    /**
     * View type ids returned by getItemViewType. TYPE_COUNT is 3 + 6 = 9, and the largest id,
     * TYPE_HEADER, is 3 + 5 = 8, so ids 0 to 8 all stay below the count that ListView requires. A
     * new type must stay below TYPE_COUNT or raise it.
     */
    int TYPE_DEFAULT = 0,
            TYPE_SLEEP_TIMER = 1,
            TYPE_VIFA_LIGHT = 2,
            TYPE_MICROPHONE=3,
            TYPE_COUNT = TYPE_MICROPHONE + 6,
            TYPE_HOMENETWORK_LIGHT = TYPE_MICROPHONE + 1,
            TYPE_HOMENETWORK_FAN = TYPE_MICROPHONE + 2,
            TYPE_LINE_OUT = TYPE_MICROPHONE + 3,
            TYPE_EQ_SETTING = TYPE_MICROPHONE + 4,
            TYPE_HEADER = TYPE_MICROPHONE + 5;

    // when cleared, the next check change is swallowed and the flag is set again
    private boolean suppressCheckEvents = true;

    /**
     * Attached to the range bar of each sleep-timer-style row when that row is created. It stays
     * null until setRangeBarListener is called, and rows built earlier keep whatever value they
     * were given.
     */
    AlarmRangeBar.OnRangeBarChangeListener rangeBarListener = null;
    /**
     * Receives (item type, value) pairs from the switches in createShutdownView. Each call is
     * skipped while this is null.
     */
    DlgDevSettingOptions_2.OnOptionChangedListener optionListener;
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Only stores its arguments. items starts empty, so getCount is 0 until setItems supplies a
     * list.
     */
    public PopupOptionsAdapter(Context context, ListView lstView) {
        this.context = context;
        this.listView = lstView;
    }

    /**
     * Returns the live list itself, so any change made through it reaches the rows the next time
     * the ListView asks the adapter for views.
     */
    public List<DlgPopupOptionsItemBase> getItems() {
        return items;
    }

    /**
     * Replaces the list reference without notifying the ListView. A null list is allowed here and
     * makes getCount return 0.
     */
    public void setItems(List<DlgPopupOptionsItemBase> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the item. Callers that need the item
        // itself go through getItems().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the first attached row tagged getShutdownView, then looks inside it for the range
     * bar's tag. The beep, indicator light and EQ sync rows also carry the row tag, but only the
     * sleep_timer row tags its range bar. The result is therefore null when one of those other
     * rows is found first, or when no such row is attached.
     */
    public AlarmRangeBar getRangeBar() {
        View listViewItemView = null;
        listViewItemView = listView.findViewWithTag("getShutdownView");

        if (listViewItemView != null) {
            View rangbar = listViewItemView.findViewWithTag("getShutdownRangeBarDisplayer");
            if (rangbar != null && rangbar instanceof AlarmRangeBar) {
                return (AlarmRangeBar) rangbar;
            }
        }

        return null;
    }

    /**
     * Finds the right-hand text of the eq_setting_new row. bindLineOutView tags that text only
     * while a device is set, so this returns null when no device is set or the row is not
     * attached.
     */
    public TextView getEqBandView() {
        View listViewItemView = listView.findViewWithTag("EQ_BAND_VIEW");
        if (listViewItemView != null && listViewItemView instanceof TextView) {
            return (TextView) listViewItemView;
        }

        return null;
    }

    /**
     * Every TYPE_SLEEP_TIMER row tags its switch, so this returns the switch of whichever tagged
     * row the search reaches first, or null if none is attached.
     */
    public Switch getShutdownSwitch() {
        View listViewItemView = null;
        listViewItemView = listView.findViewWithTag("getShutdownView");

        if (listViewItemView != null) {
            View checkBox = listViewItemView.findViewWithTag("getShutdownCheckBoxDisplayer");
            if (checkBox != null && checkBox instanceof Switch) {
                return (Switch) checkBox;
            }
        }

        return null;
    }

    /**
     * Returns the countdown text of the first row tagged getShutdownView, which every
     * TYPE_SLEEP_TIMER row tags. It returns null when no such row is attached.
     */
    public TextView getShutdownTextView() {
        View listViewItemView = null;
        listViewItemView = listView.findViewWithTag("getShutdownView");

        if (listViewItemView != null) {
            View txtView = listViewItemView.findViewWithTag("getShutdownViewDisplayer");
            if (txtView != null && txtView instanceof TextView) {
                return (TextView) txtView;
            }
        }

        return null;
    }


    @Override
    public int getItemViewType(int position) {
        // Matches the type string in a fixed order. beep_setting, indicatorlight and eqsync share
        // the sleep timer's row kind because they use the same switch layout. Any unmatched type,
        // for example preset_content, falls to TYPE_DEFAULT. item.type must not be null, because
        // the first tests call equals on it.
        DlgPopupOptionsItemBase item = items.get(position);
        if (item.type.equals("sleep_timer")) {
            return TYPE_SLEEP_TIMER;
        }else if (item.type.equals("vifa_light_control")) {
            return TYPE_VIFA_LIGHT;
        }else if (item.type.equals("Microphone_Status")) {
            return TYPE_MICROPHONE;
        }else if ("homenetwerks_light_control".equals(item.type)){
            return TYPE_HOMENETWORK_LIGHT;
        }else if ("homenetwerks_fan_control".equals(item.type)) {
            return TYPE_HOMENETWORK_FAN;
        } else if (item.type.equals("beep_setting") ||
                item.type.equals("indicatorlight") ||
                item.type.equals("eqsync")) {
            return TYPE_SLEEP_TIMER;
        }
        else if(item.type.equals("Line_Out_Level")){
            return TYPE_LINE_OUT;
        }
        else if(item.type.equals("eq_setting_new")){
            return TYPE_EQ_SETTING;
        }
        else if(item.type.equals("item_setting_header_device") ||
                item.type.equals("item_setting_header_sound") ||
                item.type.equals("item_setting_header_voice") ){
            return TYPE_HEADER;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Sends each row kind to its builder. Note that TYPE_LINE_OUT rows go to bindVolumeView
        // and TYPE_EQ_SETTING rows go to bindLineOutView. Every id that getItemViewType returns
        // has a branch, so the final null is never reached.
        int itemType = getItemViewType(position);
        if (itemType == TYPE_DEFAULT) {
            return bindDefaultView(position, convertView, parent);
        } else if (itemType == TYPE_SLEEP_TIMER) {
            return createShutdownView(position, convertView, parent);
        }else if(itemType == TYPE_VIFA_LIGHT){
            return bindBrightnessView(position,convertView,parent);
        } else if (itemType == TYPE_HOMENETWORK_LIGHT) {
           return bindHomeNetworkView(position,convertView,itemType);
        }
        else if(itemType == TYPE_HOMENETWORK_FAN){
            return bindHomeNetworkView(position,convertView,itemType);
        }
        else if(itemType == TYPE_MICROPHONE){
            // the microphone status row has no content of its own, so it gets an empty view
            return convertView != null ? convertView : new View(context);
        }
        else if(itemType == TYPE_LINE_OUT){
            return bindVolumeView(position,convertView,parent);
        }
        else if(itemType == TYPE_EQ_SETTING){
            return bindLineOutView(position,convertView,parent);
        }
        else if(itemType == TYPE_HEADER){
            return bindHeaderView(position,convertView,parent);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {

        return TYPE_COUNT;
    }

    /**
     * Child views cached in a row's tag so reuse skips findViewById. Each builder fills only the
     * fields its layout has. The holder is safe to reuse only because ListView passes back a
     * convertView of the same view type.
     */
    static class OptionViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView value;
        private Switch toggle;
        private View divider;
    }


    /**
     * Row for eq_setting_new items. The layout is inflated once and then reused through the holder
     * kept in the view's tag. item.status sets the look: 2 gives black text and icon alpha 125, 1
     * gives white text and alpha 255. Any other status leaves whatever a recycled row already had.
     */
    private View bindLineOutView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;

        View view = null;
        if (convertView == null) {
            holder = new OptionViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            holder.icon = (ImageView) view.findViewById(R.id.vicon);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            holder.value = (TextView) view.findViewById(R.id.vtxt_right);
            holder.divider = view.findViewById(R.id.vspilt);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OptionViewHolder) view.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);
        holder.title.setText(item.name);
        if (item.status == 2) {
            holder.title.setTextColor(this.context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            holder.title.setTextColor(Color.WHITE);
        }

        // The icon is named by item.icon, wrapped, then tinted with the same colour in every
        // state: the menu text colour under menuColorStyle, otherwise the primary colour.
        Drawable defaultIcon = SkinStrings.loadDrawable(WAApplication.instance, 0, item.icon);
        Drawable icon = SkinStrings.wrapDrawable(defaultIcon);
        if (FeatureFlags.menuColorStyle) {
            icon = SkinStrings.tintDrawable(icon,
                    SkinStrings.colorStateList(ThemeColors.menuTextColor, ThemeColors.menuTextColor));
        } else {
            icon = SkinStrings.tintDrawable(icon,
                    SkinStrings.colorStateList(ThemeColors.primaryColor, ThemeColors.primaryColor));
        }
        holder.icon.setImageDrawable(icon);
        // Alpha is applied to the drawable the ImageView now holds, after it is set, so it acts on
        // the tinted copy.
        if (holder.icon.getDrawable() != null) {
            if (item.status == 2) {
                holder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                holder.icon.getDrawable().setAlpha(255);
            }
        }
        // When bMoreIcon is set, the devicelist_settings_more_default drawable is drawn right of
        // the title. setCompoundDrawables draws with the drawable's existing bounds, hence
        // setBounds first. The else branch clears the drawable, because a recycled row may still
        // carry one.
        if (item.bMoreIcon) {
            Drawable diconMore = SkinStrings.loadTintedDrawable("devicelist_settings_more_default", ThemeColors.menuTextColor);
            if (diconMore != null) {
                diconMore.setBounds(0, 0, diconMore.getMinimumWidth(), diconMore.getMinimumHeight()); // 设置边界
                holder.title.setCompoundDrawables(null, null, diconMore, null); // 画在右边
            }
        } else {
            holder.title.setCompoundDrawables(null, null, null, null);
        }

        if (WAApplication.instance.lastDevice != null && holder.value != null) {
            // This tag is what getEqBandView searches for. It is set only while lastDevice exists.
            holder.value.setTag("EQ_BAND_VIEW");
        }

        // Under menuColorStyle the row gets a faint background and a visible divider, both derived
        // from the menu text colour at 4% and 10% alpha.
        if (FeatureFlags.menuColorStyle) {
            view.setBackgroundColor(SkinStrings.colorWithAlpha(0.04f, ThemeColors.menuTextColor));
            if (holder.divider != null) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.divider.setBackgroundColor(SkinStrings.colorWithAlpha(0.1f, ThemeColors.menuTextColor));
            }
        }

        return view;
    }

    /**
     * Section header row for the three item_setting_header types. It shows only the name, in the
     * menu text colour at 55% alpha.
     */
    private View bindHeaderView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;

        View view = null;
        if (convertView == null) {
            holder = new OptionViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.item_settings_option_2_item_header, null);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OptionViewHolder) view.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);
        holder.title.setText(item.name);
        holder.title.setTextColor(SkinStrings.colorWithAlpha(0.55f, ThemeColors.menuTextColor));

        return view;
    }

    /**
     * Row for Line_Out_Level items, using the same layout as bindLineOutView. Status handling and
     * the more icon follow the same rules, but the icon is always tinted with the primary colour.
     */
    private View bindVolumeView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;

        View view = null;
        if (convertView == null) {
            holder = new OptionViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.item_settings_option_2_lineout_level, null);
            holder.icon = (ImageView) view.findViewById(R.id.vicon);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            holder.value = (TextView) view.findViewById(R.id.vtxt_right);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OptionViewHolder) view.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);
        holder.title.setText(item.name);
        if (item.status == 2) {
            holder.title.setTextColor(this.context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            holder.title.setTextColor(Color.WHITE);
        }

        Drawable defaultIcon = SkinStrings.loadDrawable(WAApplication.instance, 0, item.icon);
        Drawable icon = SkinStrings.wrapDrawable(defaultIcon);
        icon = SkinStrings.tintDrawable(icon, SkinStrings.colorStateList(ThemeColors.primaryColor, ThemeColors.primaryColor));
        holder.icon.setImageDrawable(icon);
        if (holder.icon.getDrawable() != null) {
            if (item.status == 2) {
                holder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                holder.icon.getDrawable().setAlpha(255);
            }
        }
        if (item.bMoreIcon) {
            Drawable diconMore = SkinStrings.loadTintedDrawable("devicelist_settings_more_default", ThemeColors.menuTextColor);
            if (diconMore != null) {
                diconMore.setBounds(0, 0, diconMore.getMinimumWidth(), diconMore.getMinimumHeight()); // 设置边界
                holder.title.setCompoundDrawables(null, null, diconMore, null); // 画在右边
            }
        } else {
            holder.title.setCompoundDrawables(null, null, null, null);
        }

        if (WAApplication.instance.lastDevice != null && holder.value != null) {

            // Shows "Fixed" when devStatus.volum_control is 1 and "Variable" for any other value,
            // passed through localizedString. devStatus must be non-null whenever lastDevice is.
            holder.value.setText(SkinStrings.localizedString((WAApplication.instance.lastDevice.devStatus.volum_control == 1)?"Fixed":"Variable"));
        }

        return view;
    }

    /**
     * Fallback row for any type not matched in getItemViewType. It shows an icon and a title, with
     * a divider under menuColorStyle.
     */
    private View bindDefaultView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;

        View view = null;
        if (convertView == null) {
            holder = new OptionViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.item_settings_option_2, null);
            holder.icon = (ImageView) view.findViewById(R.id.vicon);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            holder.divider = view.findViewById(R.id.vspilt);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OptionViewHolder) view.getTag();
        }

        DlgPopupOptionsItemBase item = items.get(position);
        holder.title.setText(item.name);
        // Status 1 uses ThemeColors.blackColor when themedTextColor is on, and the black resource
        // otherwise. Status 2 always uses the black resource.
        if (item.status == 2) {
            holder.title.setTextColor(this.context.getResources().getColor(R.color.black));
        } else if (item.status == 1) {
            if (FeatureFlags.themedTextColor) {
                holder.title.setTextColor(ThemeColors.blackColor);
            } else {
                holder.title.setTextColor(this.context.getResources().getColor(R.color.black));
            }
        }

        Drawable defaultIcon = SkinStrings.loadDrawable(WAApplication.instance, 0, item.icon);
        Drawable icon;
        if (FeatureFlags.menuColorStyle) {
            icon = SkinStrings.wrapDrawable(defaultIcon);
            icon = SkinStrings.tintDrawable(icon, SkinStrings.colorStateList(ThemeColors.menuTextColor, ThemeColors.menuTextColor));
            holder.icon.setImageDrawable(icon);
        } else {
            icon = SkinStrings.wrapDrawable(defaultIcon);
            icon = SkinStrings.tintDrawable(icon, SkinStrings.colorStateList(ThemeColors.primaryColor, ThemeColors.primaryColor));
            holder.icon.setImageDrawable(icon);
        }

        if (holder.icon.getDrawable() != null) {
            if (item.status == 2) {
                holder.icon.getDrawable().setAlpha(125);
            } else if (item.status == 1) {
                holder.icon.getDrawable().setAlpha(255);
            }
        }
        // The more icon is handled only under simpleSettingsStyle. Without it the title's compound
        // drawables are left untouched, including on recycled rows.
        if (FeatureFlags.simpleSettingsStyle) {
            if (item.bMoreIcon) {
                Drawable diconMore = SkinStrings.loadTintedDrawable("devicelist_settings_more_default", FeatureFlags.themedTextColor ? ThemeColors.menuTextColor : ThemeColors.borderColor);
                if (diconMore != null) {
                    diconMore.setBounds(0, 0, diconMore.getMinimumWidth(), diconMore.getMinimumHeight()); // 设置边界
                    holder.title.setCompoundDrawables(null, null, diconMore, null); // 画在右边
                }
            } else {
                holder.title.setCompoundDrawables(null, null, null, null);
            }
        }

        if (FeatureFlags.menuColorStyle) {
            view.setBackgroundColor(SkinStrings.colorWithAlpha(0.04f, ThemeColors.menuTextColor));
            if (holder.divider != null) {
                // These three types hide their divider; every other default row shows it.
                if (item.type.equals("preset_content")
                        || item.type.equals("Sync_audio")
                        || item.type.equals("amazon_alexa_settings")) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                holder.divider.setBackgroundColor(SkinStrings.colorWithAlpha(0.1f, ThemeColors.menuTextColor));
            }
        }

        return view;
    }

    public HashMap<Integer, String> getBarTexts() {
        return barTexts;
    }

    public void setBarTexts(HashMap<Integer, String> barTexts) {
        this.barTexts = barTexts;
    }

    public void setOptionListener(DlgDevSettingOptions_2.OnOptionChangedListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * Builds the row for sleep_timer, beep_setting, indicatorlight and eqsync, the only types
     * getItemViewType maps here. It inflates a fresh view on every call and ignores convertView,
     * so each row starts with no switch listener and the range area collapsed.
     */
    private View createShutdownView(final int position, View convertView, final ViewGroup parent) {

        final View view = LayoutInflater.from(PopupOptionsAdapter.this.context).inflate(R.layout.dlg_timer_shutdown_layout_new, null);
        final View relativeView = view.findViewById(R.id.dlg_shutdown_relative);

        final AlarmRangeBar rangeBar = (AlarmRangeBar) view.findViewById(R.id.alarm_rangebar);
        final RelativeLayout rl_shutdown_range = (RelativeLayout) view.findViewById(R.id.rl_alarm_range);
        final TextView timerTextView = (TextView) view.findViewById(R.id.valarm_timedown);
        rl_shutdown_range.setVisibility(View.GONE);

        Switch checkBox = (Switch) view.findViewById(R.id.cb_sleep_time);

        // From Lollipop on, the switch gets the shared thumb and a track tinted by checked state:
        // inactive colour when off, primary colour when on. When the tinted track is null, the
        // layout's own track is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (checkBox != null) {
                checkBox.setBackground(null);
                int colorOn = ThemeColors.primaryColor;
                checkBox.setThumbResource(R.drawable.global_switch_thumb);
                Drawable shutdown_onDrawable = SkinStrings.loadDrawable(WAApplication.instance, 0, "global_switch_track");
                ColorStateList shutdown_onDrawableStateList = SkinStrings.checkedColorStateList(ThemeColors.inactiveColor, colorOn);
                if (shutdown_onDrawableStateList != null) {
                    shutdown_onDrawable = SkinStrings.tintDrawable(shutdown_onDrawable, shutdown_onDrawableStateList);
                }
                if (shutdown_onDrawable != null) {
                    checkBox.setTrackDrawable(shutdown_onDrawable);
                }
            }
        }

        ImageView vicon_image = (ImageView) view.findViewById(R.id.vicon_image);

        final DlgPopupOptionsItemBase item = items.get(position);
        // These tags are what getRangeBar, getShutdownSwitch and getShutdownTextView search for.
        view.setTag("getShutdownView");
        timerTextView.setTag("getShutdownViewDisplayer");
        TextView id_sleeptime = null;
        // Only sleep_timer shows the countdown text, tags and labels the range bar, and receives
        // barTexts. The other three are labelled from item.name. Since only the four listed types
        // reach this method, one of the two branches always sets id_sleeptime, which later lines
        // use without a null check.
        if (item.type.equals("sleep_timer")) {
            if (timerTextView != null) {
                timerTextView.setVisibility(View.VISIBLE);
            }
            rangeBar.setTag("getShutdownRangeBarDisplayer");
            id_sleeptime = (TextView) view.findViewById(R.id.id_sleeptime);
            id_sleeptime.setText(SkinStrings.localizedString("devicelist_Sleep_Timer"));

            rangeBar.setBarTexts(barTexts);
        } else if (item.type.equals("beep_setting")
                || item.type.equals("indicatorlight")
                || item.type.equals("eqsync")) {
            id_sleeptime = (TextView) view.findViewById(R.id.id_sleeptime);
            id_sleeptime.setText(SkinStrings.localizedString(item.name));
        }

        timerTextView.setTextColor(this.context.getResources().getColor(R.color.white));
        id_sleeptime.setTextColor(this.context.getResources().getColor(R.color.white));
        Drawable defaultIcon = SkinStrings.loadDrawable(WAApplication.instance, 0, item.icon);
        Drawable icon = SkinStrings.wrapDrawable(defaultIcon);
        icon = SkinStrings.tintDrawable(icon, SkinStrings.colorStateList(ThemeColors.primaryColor, ThemeColors.primaryColor));
        vicon_image.setImageDrawable(icon);

        rangeBar.setBarColor(ThemeColors.switchOnColor);
        timerTextView.setTextColor(ThemeColors.primaryColor);
        if (FeatureFlags.themedTextColor) {
            id_sleeptime.setTextColor(ThemeColors.blackColor);
        } else {
            id_sleeptime.setTextColor(this.context.getResources().getColor(R.color.black));
        }
        // Sets the switch's starting state from the device. beep_setting is checked when
        // prompt_status is 1, indicatorlight when indicator_light is 0, and eqsync when eq_sync is
        // 1. This runs before the listener is attached, so restoring the state reports nothing to
        // optionListener. These three types need lastDevice and its devStatus to be non-null.
        if (item.type.equals("beep_setting")) {
            if (timerTextView != null) {
                timerTextView.setVisibility(View.GONE);
            }
            if (WAApplication.instance.lastDevice.devStatus.prompt_status == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else if (item.type.equals("indicatorlight")) {
            if (WAApplication.instance.lastDevice.devStatus.indicator_light == 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else if (item.type.equals("eqsync")) {
            if (WAApplication.instance.lastDevice.devStatus.eq_sync == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setTag("getShutdownCheckBoxDisplayer");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!suppressCheckEvents){
                    suppressCheckEvents = true;
                    return;
                }
                // Changes that arrive while the switch is not clickable are not forwarded.
                if (!buttonView.isClickable()) return;

                // For the sleep timer, switching on sends 10 only if the countdown text is still
                // empty, then shows the range bar. Switching off sends 0, clears the countdown and
                // collapses the range area again.
                if (item.type.equals("sleep_timer")) {
                    if (isChecked) {
                        if (TextUtils.isEmpty(timerTextView.getText().toString())) {
                            if (optionListener != null) {
                                optionListener.onOptionChanged(item.type, 10);
                            }
                        }

                        rl_shutdown_range.setVisibility(View.VISIBLE);
                        rangeBar.setVisibility(View.VISIBLE);
                        com.actionbarsherlock.internal.nineoldandroids.view.a.a(listView, 0);
                    } else {
                        if (optionListener != null) {
                            optionListener.onOptionChanged(item.type, 0);
                        }

                        timerTextView.setText("");
                        if (FeatureFlags.simpleSettingsStyle) {
                            com.actionbarsherlock.internal.nineoldandroids.view.a.a(listView, 0);
                        } else {
                            // Passes the scrollOffset measured by the layout listener below,
                            // unless simpleSettingsStyle is on, in which case it passes 0.
                            com.actionbarsherlock.internal.nineoldandroids.view.a.a(listView, scrollOffset);
                        }

                        rl_shutdown_range.setVisibility(View.GONE);
                        rangeBar.setVisibility(View.GONE);
                    }
                } else if (item.type.equals("beep_setting")) {
                    // beep_setting sends 1 when checked and -1 when unchecked.
                    if (optionListener != null) {
                        if (isChecked) {
                            optionListener.onOptionChanged(item.type, 1);
                        } else {
                            optionListener.onOptionChanged(item.type, -1);
                        }
                    }
                } else if (item.type.equals("indicatorlight")) {
                    // Mirrors the inverted reading at the row's setup: checked sends 0, which is
                    // the indicator_light value that displays as checked.
                    if (optionListener != null) {
                        if (isChecked) {
                            optionListener.onOptionChanged(item.type, 0);
                        } else {
                            optionListener.onOptionChanged(item.type, 1);
                        }
                    }
                } else if (item.type.equals("eqsync")) {
                    // eqsync sends the plain flag: 1 when checked, 0 when unchecked.
                    if (optionListener != null) {
                        if (isChecked) {
                            optionListener.onOptionChanged(item.type, 1);
                        } else {
                            optionListener.onOptionChanged(item.type, 0);
                        }
                    }
                }

            }
        });


        rangeBar.setOnRangeBarChangeListener(rangeBarListener);

        // Runs once, because it removes itself first. It records the height below the top part,
        // for example a 240 px row with a 96 px top part gives 144. It then collapses the range
        // area and passes the listView with 0 or with that offset, matching the switch-off path
        // above.
        relativeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                relativeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollOffset = view.getHeight() - relativeView.getHeight();
                rl_shutdown_range.setVisibility(View.GONE);
                rangeBar.setVisibility(View.GONE);
                if (FeatureFlags.simpleSettingsStyle) {
                    com.actionbarsherlock.internal.nineoldandroids.view.a.a(listView, 0);
                } else {
                    com.actionbarsherlock.internal.nineoldandroids.view.a.a(listView, scrollOffset);
                }
            }
        });

        return view;
    }

    public void setRangeBarListener(AlarmRangeBar.OnRangeBarChangeListener listener) {
        rangeBarListener = listener;
    }


    /**
     * Row with an on/off switch for home network light or fan items. A new row's switch starts
     * unchecked; a recycled row keeps its previous state unless device data below replaces it.
     */
    private View bindHomeNetworkView(int position, View convertView, int type) {
        OptionViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_settings_option_homenetwerks, null);
            holder = new OptionViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.vtitle);
            holder.icon = (ImageView) convertView.findViewById(R.id.vicon);
            holder.toggle = (Switch) convertView.findViewById(R.id.switch_onOff);
            holder.toggle.setChecked(false);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }

        ImageView vicon = holder.icon;
        TextView vtitle = holder.title;
        Switch switch_onOff = holder.toggle;
        // The old listener is cleared before setChecked. Otherwise a recycled row's listener would
        // fire, and start a network task, while its state is only being restored.
        switch_onOff.setOnCheckedChangeListener(null);

        DlgPopupOptionsItemBase item = items.get(position);

        Drawable drawable_icon = SkinStrings.loadDrawable(WAApplication.instance, 0, item.icon);
        vtitle.setText(item.name);
        vtitle.setTextColor(this.context.getResources().getColor(R.color.black));

        Drawable icon = SkinStrings.wrapDrawable(drawable_icon);
        icon = SkinStrings.tintDrawable(icon, SkinStrings.colorStateList(ThemeColors.primaryColor, ThemeColors.primaryColor));
        vicon.setImageDrawable(icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             if (switch_onOff != null) {
                 switch_onOff.setBackground(null);
                 int colorOn = ThemeColors.primaryColor;
                 switch_onOff.setThumbResource(R.drawable.global_switch_thumb);
                 Drawable shutdown_onDrawable = SkinStrings.loadDrawable(WAApplication.instance, 0, "global_switch_track");
                 ColorStateList shutdown_onDrawableStateList = SkinStrings.checkedColorStateList(ThemeColors.inactiveColor, colorOn);
                 if (shutdown_onDrawableStateList != null) {
                     shutdown_onDrawable = SkinStrings.tintDrawable(shutdown_onDrawable, shutdown_onDrawableStateList);
                 }
                 if (shutdown_onDrawable != null) {
                     switch_onOff.setTrackDrawable(shutdown_onDrawable);
                 }

            }
        }

        // Reads the cached HomeNetworksResponse for the device's uuid under the light or fan key.
        // "ON" checks the switch and uses the open track in the primary colour; anything else
        // unchecks it and uses the close track in the inactive colour. When no cached entry exists
        // the switch is not changed here. The power field must be non-null, because equals is
        // called on it.
        DeviceItem deviceItem = WAApplication.instance.lastDevice;
        if (deviceItem != null) {
            if (type == TYPE_HOMENETWORK_LIGHT) {
                HomeNetworksResponse temp = HomeNetworksResponse.getResponseItem(deviceItem.uuid, "light_power_type");
                if (temp != null) {
                    boolean isON = temp.light_power.equals("ON");
                    if (isON) {
                        switch_onOff.setChecked(isON);
                    } else {
                        switch_onOff.setChecked(isON);
                    }

                    if (isON) {
                        Drawable trackDrawable = SkinStrings.loadTintedDrawable("global_open_001", ThemeColors.primaryColor);
                        if (trackDrawable != null) {
                            switch_onOff.setTrackDrawable(trackDrawable);
                        }

                    } else {
                        Drawable trackDrawable = SkinStrings.loadTintedDrawable("global_close_001", ThemeColors.inactiveColor);
                        if (trackDrawable != null) {
                            switch_onOff.setTrackDrawable(trackDrawable);
                        }

                    }
                }

            } else if (type == TYPE_HOMENETWORK_FAN) {
                HomeNetworksResponse temp = HomeNetworksResponse.getResponseItem(deviceItem.uuid, "fan_power_type");
                if (temp != null) {
                    boolean isON = temp.fan_power.equals("ON");
                    switch_onOff.setChecked(isON);

                    if (isON) {
                        Drawable trackDrawable = SkinStrings.loadTintedDrawable("global_open_001", ThemeColors.primaryColor);
                        if (trackDrawable != null) {
                            switch_onOff.setTrackDrawable(trackDrawable);
                        }

                    } else {
                        Drawable trackDrawable = SkinStrings.loadTintedDrawable("global_close_001", ThemeColors.inactiveColor);
                        if (trackDrawable != null) {
                            switch_onOff.setTrackDrawable(trackDrawable);
                        }

                    }
                }
            }
            // The listener is attached only when a device is set; with no device the switch stays
            // without one. Each change made while the switch is clickable starts a new thread
            // running HomeNetworkSwitchTask with this adapter, the device, the row type and the
            // new state.
            final int finalType = type;
            final DeviceItem finalDeviceItem = deviceItem;
            switch_onOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!buttonView.isClickable()) return;

                new Thread(new HomeNetworkSwitchTask(this, finalDeviceItem, finalType, isChecked)).start();
            });
        }
        return convertView;
    }

    /**
     * Applies only to brightness rows bound after this call.
     */
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBarListener = listener;
    }

    /**
     * Row for vifa_light_control items, where item.name holds the brightness as a whole number
     * from 0 to 1000. For example "350" fills 35% of the bar. A name that does not parse leaves
     * the value at 0, and ProgressBar clamps anything above 1000 to the maximum.
     */
    private View bindBrightnessView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_settings_option_brightness, null);
        }

        SeekBar seekBar=(SeekBar)view.findViewById(R.id.vseek_brightness);
        styleSeekBar(seekBar);
        seekBar.setMax(1000);

        DlgPopupOptionsItemBase item = items.get(position);

        int value = 0;
        try{
            value = Integer.parseInt(item.name);
        }catch (Exception e){

        }

        seekBar.setProgress(value);
        // With no listener set, a recycled row keeps whatever listener it had before.
        if(seekBarListener != null){
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }

        return view;
    }

    /**
     * Replaces the bar's look on every bind. Background and secondary progress are both grey, and
     * the progress layer is a ScaleDrawable anchored left with width scale 1 and height unscaled.
     * SeekBar sets that layer's level from 0 to 10000 in proportion to progress, so a progress of
     * 350 of 1000 shows 35% of the width in the switch-on colour. The layer ids are how SeekBar
     * finds each part.
     */
    private void styleSeekBar(SeekBar bar) {
        if (bar == null) {
            return;
        }
        ColorDrawable d_background = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        ColorDrawable d_buttomColor = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        ScaleDrawable d_processingColor = new ScaleDrawable(new ColorDrawable(ThemeColors.switchOnColor), Gravity.LEFT, 1, -1);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{d_background, d_buttomColor, d_processingColor});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        // The new LayerDrawable has empty bounds until the next layout. Copying the old bounds
        // onto it lets it draw at the right size right away.
        Rect bound = bar.getProgressDrawable().getBounds();

        bar.setProgressDrawable(layerDrawable);
        bar.getProgressDrawable().setBounds(bound);

        // The thumb is an oval sized width_12 on both sides, filled with the primary colour.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setSize(
                (int) WAApplication.appResources.getDimension(R.dimen.width_12),
                (int) WAApplication.appResources.getDimension(R.dimen.width_12));
        shape.setColor(ThemeColors.primaryColor);
        bar.setThumb(shape);
    }
}
