/*
 * Supplies rows for an Android list of song options, each an icon and title taken from a
 * SongOptionItem. getView reuses recycled rows through an OptionViewHolder kept in the view tag,
 * tints the icon by layout mode and dims disabled options. setOptions replaces the list reference
 * outright and getOptions returns that same reference.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.SongOptionItem;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SongOptionAdapter extends BaseAdapter {

    private Context context = null;
    private List<SongOptionItem> options = new ArrayList<>();

    public SongOptionAdapter(Context context) {
        this.context = context;
    }

    public void setOptions(List<SongOptionItem> items) {
        this.options = items;
    }

    @Override
    public int getCount() {
        // setOptions may store null, which counts here as an empty list.
        if (options == null) {
            return 0;
        } else {
            return options.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the SongOptionItem; the item is reached through
        // getOptions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        View rowView = convertView;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // cached in the tag; later calls read the holder back instead of looking the views up
        // again.
        if (rowView == null) {
            holder = new OptionViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_song_option, null);
            holder.icon = (ImageView) rowView.findViewById(R.id.vicon);
            holder.title = (TextView) rowView.findViewById(R.id.vtitle);
            rowView.setTag(holder);
        } else {
            holder = (OptionViewHolder) rowView.getTag();
        }

        SongOptionItem item = options.get(position);
        Drawable drawable = WAApplication.instance.getResources().getDrawable(item.icon_ID);

        // The side layout tints icons with the color_E5000000 resource; other layouts use
        // ThemeColors.menuTextColor, the same color given to enabled titles.
        if (FeatureFlags.useSideLayout) {
            int tintColor = context.getResources().getColor(R.color.color_E5000000);
            drawable = SkinStrings.tintDrawable(WAApplication.instance, drawable, tintColor);
        } else {
            drawable = SkinStrings.tintDrawable(WAApplication.instance, drawable, ThemeColors.menuTextColor);
        }

        if (drawable != null) {
            holder.icon.setImageDrawable(drawable);
        }
        holder.title.setText(item.strTitle);
        // Disabled options get icon alpha 125 of 255 and gray text; enabled ones are reset to full
        // alpha and the menu color, since a recycled row may still carry the disabled look.
        if (!item.bEnable) {
            holder.icon.getDrawable().setAlpha(125);
            holder.title.setTextColor(Color.GRAY);
        } else {
            holder.icon.getDrawable().setAlpha(255);
            holder.title.setTextColor(ThemeColors.menuTextColor);
        }
        return rowView;
    }

    public List<SongOptionItem> getOptions() {
        return options;
    }

    static class OptionViewHolder {
        private TextView title;
        private ImageView icon;
    }
}
