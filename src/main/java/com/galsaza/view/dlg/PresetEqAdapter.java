/*
 * Shows the EQ preset names as rows, highlights the active one and reports taps to a single
 * listener. The owning dialog pushes names and state through setPresets and must then call
 * notifyDataSetChanged itself, since setPresets only replaces the data. Row 0 is treated as the
 * off entry: while EQ is off it is the highlighted row; otherwise the highlighted row is the one
 * whose name matches the current name.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;

import config.ThemeColors;

import java.util.LinkedList;
import java.util.List;

public class PresetEqAdapter extends RecyclerView.Adapter<PresetEqAdapter.PresetEqViewHolder> {
    private Context context;
    /**
     * The adapter's own list; setPresets clears and refills it, so later changes to the caller's
     * list do not show here until the next call.
     */
    LinkedList<String> presets = new LinkedList<>();

    private String currentName = "";
    private boolean isEqOff = false;

    private OnPresetClickListener listener;

    public PresetEqAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return presets.isEmpty() ? 0 : presets.size();
    }

    /**
     * name may be empty, and then no row matches while EQ is on.
     */
    public void setPresets(List<String> presets, String name, boolean isOff) {
        currentName = name;
        isEqOff = isOff;

        this.presets.clear();
        this.presets.addAll(presets);
    }

    @Override
    public PresetEqViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout parameters set on the root in the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_playview_preset_eq, null);
        PresetEqViewHolder holder = new PresetEqViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PresetEqViewHolder holder, final int position) {
        final String name = presets.get(position);

        if (holder.title != null)
            holder.title.setText(name);

        // Example: with presets Off, Flat, Rock, EQ on and current name Rock, only row 2 gets the
        // switch-on color; with EQ off, only row 0 gets it, whatever the name.
        if (isEqOff) {
            if (position == 0)
                holder.title.setTextColor(ThemeColors.switchOnColor);
            else
                holder.title.setTextColor(ThemeColors.menuTextColor);
        } else if (!TextUtils.isEmpty(currentName) && currentName.equals(name)) {
            holder.title.setTextColor(ThemeColors.switchOnColor);
        } else {
            holder.title.setTextColor(ThemeColors.menuTextColor);
        }

        if (holder.container != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onPresetClick(position, name);
                }
            });
        }

        updateTint(holder);
    }

    public void setOnPresetClickListener(OnPresetClickListener l) {
        listener = l;
    }

    /**
     * Tints the icon's background drawable with the menu text color on every bind.
     */
    private void updateTint(PresetEqViewHolder holder) {
        if (holder.icon != null)
            holder.icon.getBackground().setTint(ThemeColors.menuTextColor);
    }

    public interface OnPresetClickListener {
        void onPresetClick(int position, String presetName);
    }

    public static class PresetEqViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout container;

        public PresetEqViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.vimg);
            title = view.findViewById(R.id.vtitle);
            container = view.findViewById(R.id.vlayout);
        }
    }
}
