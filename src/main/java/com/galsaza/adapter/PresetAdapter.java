/*
 * Binds a numbered list of b_2 entries for an AdapterView. setItems, setPresetTitle and
 * setSourceName store the data and the keys used for highlighting. getView reuses rows through a
 * PresetViewHolder kept in the view's tag and picks the icon, number color and title from item.a
 * and item.c. It then colors the row whose title and item.e_3 match those keys, and clicks go to
 * the OnItemClickListener given by the caller.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.PresetDialog;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

public class PresetAdapter extends BaseIconAdapter {

    /**
     * Static, so one value is shared by all instances; each constructor resets it to -1.
     */
    public static int lastPosition = -1;
    private List<b_2> items;

    private Context context = null;
    private int placeholderDrawable1 = R.drawable.devicemanage_devicecontents_001_an_c;
    private int placeholderDrawable2 = R.drawable.devicemanage_devicecontents_002_an_c;
    private String presetTitle;
    private String sourceName;

    public void setItems(List<b_2> items) {
        // When a different, non-empty list is passed, the previous list is emptied in place before
        // the reference is replaced, so anyone still holding the old list sees it cleared; passing
        // the same list again leaves it intact.
        if (this.items != null && this.items != items && this.items.size() > 0) {
            this.items.clear();

        }
        this.items = items;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public PresetAdapter(Context context) {
        this.lastPosition = -1;
        this.context = context;
    }

    @Override
    public int getCount() {
        // setItems must supply a list before the adapter is attached, since items.size() is read
        // directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    PresetViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new PresetViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_dev_content, null);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.badge = (TextView) convertView.findViewById(R.id.vimg_num);
            holder.icon = (ImageView) convertView.findViewById(R.id.vpreset_icon);
            holder.title = (TextView) convertView.findViewById(R.id.vpreset_title);
            holder.sourceName = (TextView) convertView.findViewById(R.id.vsource_name);
            holder.currentlyIcon = (ImageView) convertView.findViewById(R.id.vpreset_currently);
            holder.iconLayout = (RelativeLayout) convertView
                    .findViewById(R.id.icon_layout);
            convertView.setTag(holder);
        } else {
            holder = (PresetViewHolder) convertView.getTag();
        }

        final b_2 item = items.get(position);

        holder.icon.setTag(item.c);
        // Rows are numbered from 1, so position 0 shows "1".
        holder.numberText.setText(position + 1 + "");

        // There are three cases. If item.a and item.c are both blank, the row gets a tinted
        // placeholder and the skin's empty text. If item.a is blank but item.c is set, or if
        // item.a is non-blank, item.a is formatted as the title with the second icon. item.a must
        // be non-null because it is trimmed directly.
        if (item.a.trim().length() == 0) {

            if (item.c == null || item.c.trim().length() == 0) {
                Drawable draw = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(placeholderDrawable1));
                int c = ThemeColors.inactiveColor;
                Drawable drawable = SkinStrings.tintDrawable(draw, SkinStrings.createColorStateList(c, c));
                holder.icon.setImageDrawable(drawable);
                holder.numberText.setTextColor(c);
                holder.title.setText(SkinStrings.getString("preset_Content_is_empty"));
            } else {
                bindTitle(item.a, holder);
                holder.icon.setImageResource(placeholderDrawable2);
                holder.numberText.setTextColor(ThemeColors.cardBgColor);
            }
        } else {
            bindTitle(item.a, holder);
            holder.icon.setImageResource(placeholderDrawable2);
            holder.numberText.setTextColor(ThemeColors.cardBgColor);
        }

        // The title color is reset on every bind, before the highlight check, so a recycled row
        // does not keep the highlight color from another preset.
        if (FeatureFlags.useMuzoStyle) {
            holder.title.setTextColor(ThemeColors.menuTextColor);
        } else {
            holder.title.setTextColor(ThemeColors.blackColor);
        }

        if (!TextUtils.isEmpty(holder.title.getText().toString())) {
            // The title match ignores case, and the source match uses TextUtils.equals, so two
            // nulls count as equal. For example, presetTitle "Jazz" with sourceName "TuneIn"
            // highlights a row titled "jazz" whose item.e_3 is "TuneIn".
            if (holder.title.getText().toString().equalsIgnoreCase(presetTitle) && TextUtils.equals(item.e_3, this.sourceName)) {
                holder.title.setTextColor(ThemeColors.switchOnColor);
            }
        }
        if (holder.sourceName != null) {
            // This test is case-sensitive: only an item.e_3 containing the upper-case text SPOTIFY
            // shows the label.
            if (item.e_3.contains("SPOTIFY")) {
                holder.sourceName.setTextColor(ThemeColors.borderColor);
                holder.sourceName.setVisibility(View.VISIBLE);
                holder.sourceName.setText(SkinStrings.getString("Spotify"));
            } else {
                holder.sourceName.setVisibility(View.GONE);
            }

        }
        // A new listener is set on each bind, so the callback receives the position and item of
        // the current binding rather than those from the view's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(position, item);
                }

            }
        });

        return convertView;
    }

    public void setPresetTitle(String presetTitle) {
        this.presetTitle = presetTitle;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(int position, b_2 item);
    }

    private void bindTitle(String presetSource, PresetViewHolder viewHolder) {
        String title = PresetDialog.formatTitle(presetSource);
        viewHolder.title.setText(title);
    }

    public class PresetViewHolder {
        public TextView badge = null;
        public ImageView icon = null;
        public TextView numberText = null;
        public TextView title = null;
        public TextView sourceName = null;
        public ImageView currentlyIcon = null;
        public RelativeLayout iconLayout = null;

    }
}
