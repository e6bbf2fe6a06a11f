/*
 * Binds RateItem entries to rows of the alarm rate layout, showing each name with a check mark
 * that is visible only for selected items. The check mark is tinted with the theme's primary
 * color, and the text color follows the custom theme flag. Holders are cached in each row's tag so
 * recycled rows skip the view lookups.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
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
import com.galsaza.view.alarm.bean.RateItem;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;
import config.ThemeColors;

public class ChoiceRateAdapter extends BaseAdapter {

    List<RateItem> items = new ArrayList<RateItem>();
    private Context context;

    public ChoiceRateAdapter(Context c) {
        this.context = c;
    }

    public void setItems(List<RateItem> items) {
        // The list is kept by reference; changes made to it afterwards show only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the RateItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class RateViewHolder {
        public TextView text;
        public ImageView image;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final RateViewHolder holder;
        if (view == null) {
            holder = new RateViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_frag_alarm_rate, null);
            holder.text = (TextView) view.findViewById(R.id.item_rate_text);
            holder.image = (ImageView) view.findViewById(R.id.item_rate_image);
            view.setTag(holder);
        } else {
            holder = (RateViewHolder) view.getTag();
        }
        RateItem rate = items.get(position);
        holder.text.setText(rate.name);
        // A selected value of 0 hides the check mark; any other value shows it.
        if (rate.selected == 0)
            holder.image.setVisibility(View.GONE);
        else
            holder.image.setVisibility(View.VISIBLE);

        // Both colors are set on every bind, so a recycled row never keeps a color from its
        // earlier item.
        holder.text.setTextColor(ThemeColors.blackColor);
        if (FeatureFlags.isCustomTheme) {
            holder.text.setTextColor(ThemeColors.menuTextColor);
        }
        // The plain icon is set first; it is replaced by the tinted copy below only when tinting
        // returns a drawable.
        holder.image.setImageResource(R.drawable.global_choice_an);
        Drawable ff = WAApplication.instance.getResources().getDrawable(
                R.drawable.global_choice_an);
        ff = SkinStrings.wrapDrawable(ff);
        // The same primary color is passed for both states, so the check mark looks the same
        // whatever state the list gives it.
        Drawable ff1 = SkinStrings.tintDrawable(ff, SkinStrings.createTintList(
                ThemeColors.primaryColor, ThemeColors.primaryColor));
        if (holder.image != null && ff1 != null) {
            holder.image.setImageDrawable(ff1);
        }
        return view;
    }

}
