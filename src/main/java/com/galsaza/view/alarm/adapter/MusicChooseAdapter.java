/*
 * Backs the alarm music source list: each row shows a source name, and the first row carrying a
 * given id also shows a subtitle naming the source category. The subtitle text depends on the
 * source type and on the music service style flag, while colors, sizes and layout follow the
 * custom theme flag. getBeanId and findPositionById work together in getView to detect that first
 * row. The items list passed in is used directly and exposed through getItems.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.bean.MusicSourceItem;

import java.util.ArrayList;

import config.FeatureFlags;
import config.ThemeColors;

public class MusicChooseAdapter extends BaseAdapter {

    private ArrayList<MusicSourceItem> items = new ArrayList<MusicSourceItem>();
    private Context context;

    public MusicChooseAdapter(Context c, ArrayList<MusicSourceItem> items) {
        this.context = c;
        this.items = items;
    }

    public ArrayList<MusicSourceItem> getItems() {
        return items;
    }

    /**
     * Id of the item at this position, used to find the first row sharing it.
     */
    int getBeanId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list view cannot tell rows apart by id.
        return 0;
    }

    /**
     * Linear scan returning the first index whose item has this id, or −1 when none does.
     */
    int findPositionById(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    class MusicViewHolder {
        TextView titleText;
        TextView subtitleText;
        RelativeLayout container;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MusicViewHolder holder = null;
        if (view == null) {
            holder = new MusicViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.alarm_choose_music_item, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_name);
            ImageView choiceImage = (ImageView) view.findViewById(R.id.iv_choose_ble);
            holder.subtitleText = (TextView) view.findViewById(R.id.subtitle);
            holder.container = (RelativeLayout) view.findViewById(R.id.vcontent);
            view.setTag(holder);
        } else {
            holder = (MusicViewHolder) view.getTag();
        }
        MusicSourceItem recInfo = items.get(position);
        holder.titleText.setText(recInfo.getName());
        // Only the first row with a given id shows the subtitle, which then acts as a group
        // heading. Example: ids [3,3,5] show it on rows 0 and 2 and hide it on row 1.
        int lastPostion = findPositionById(getBeanId(position));
        if (position == lastPostion) {
            holder.subtitleText.setVisibility(View.VISIBLE);
            // Matching ignores case; with the music service style on, UPnPServer sources skip
            // their own label and take the fallback branch.
            if (recInfo.getSourceType().equalsIgnoreCase("PresetSongs")) {
                if (FeatureFlags.isMusicServiceStyle)
                    holder.subtitleText.setText(SkinStrings.getString("mymusic_My_Music"));
                else
                    holder.subtitleText.setText(SkinStrings.getString("alarm_Preset_Content"));

            } else if (!FeatureFlags.isMusicServiceStyle && recInfo.getSourceType().equalsIgnoreCase("UPnPServer")) {
                holder.subtitleText.setText(SkinStrings
                        .getString("mymusic_Home_Music_Share"));
            } else {
                if (FeatureFlags.isMusicServiceStyle)
                    holder.subtitleText.setText(SkinStrings
                            .getString("setting_Music_Service_").replace("*", ""));
                else
                    holder.subtitleText.setText(SkinStrings.getString("alarm_Music"));
            }
        } else {
            holder.subtitleText.setVisibility(View.GONE);
        }
        // 设置颜色
        holder.titleText.setTextColor(ThemeColors.blackColor);
        // Default colors and background are reapplied on each bind so a recycled row starts from
        // the plain look before the theme overrides below.
        holder.subtitleText.setTextColor(ThemeColors.blackColor);
        holder.subtitleText.setBackgroundColor(WAApplication.appResources
                .getColor(R.color.percent_40_white));
        if (FeatureFlags.isCustomTheme) {
            holder.titleText.setTextColor(ThemeColors.menuTextColor);
            if (FeatureFlags.isMusicServiceStyle) {
                holder.subtitleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.font_14));
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.font_16));
                // The cast requires the subtitle's parent to be a LinearLayout; otherwise it
                // throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.subtitleText.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_34);
                layoutParams.topMargin = WAApplication.appResources.getDimensionPixelOffset(R.dimen.width_12);
                holder.subtitleText.setLayoutParams(layoutParams);
                // Subtitle text uses the menu text color at 55% alpha, and the row container gets
                // the same color at 4% as a faint tint.
                holder.subtitleText.setTextColor(SkinStrings.adjustAlpha(0.55f, ThemeColors.menuTextColor));
                holder.subtitleText.setBackground(null);
                if (holder.container != null) {
                    holder.container.setBackgroundColor(SkinStrings.adjustAlpha(0.04f, ThemeColors.menuTextColor));
                }
            } else {
                // Without the music service style, only the subtitle text color changes, and its
                // translucent white background is set again.
                holder.subtitleText.setTextColor(ThemeColors.menuTextColor);
                holder.subtitleText.setBackgroundColor(WAApplication.appResources
                        .getColor(R.color.percent_40_white));
            }

        }

        return view;
    }
}
