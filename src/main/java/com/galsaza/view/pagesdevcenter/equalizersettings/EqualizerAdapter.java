/*
 * Shows the equalizer presets as a list of plain TextViews built in code, one per preset.
 * setPresets keeps the given list as is, with null becoming an empty list, and setSelectedPreset
 * stores the chosen code. Both calls redraw every row. Binding colors a row by whether its code
 * equals the selected one and gives it a click listener that reports the row position, so the
 * owner maps the position back to its own preset list.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the preset dialog, one label each; the selected preset is drawn in green.
 */
public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.Holder> {
    private final Context context;
    private List<EqualizerPreset> presets = new ArrayList<>();
    /**
     * Compared with TextUtils.equals, so a null selection matches a preset whose code is null.
     */
    private String selectedCode;
    private OnPresetClickListener listener;

    public EqualizerAdapter(Context context) {
        this.context = context;
    }

    public void setPresets(List<EqualizerPreset> presets) {
        this.presets = presets == null ? new ArrayList<EqualizerPreset>() : presets;
        notifyDataSetChanged();
    }

    public void setSelectedPreset(String code) {
        this.selectedCode = code;
        notifyDataSetChanged();
    }

    public void setOnPresetClickListener(OnPresetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 14 dp converted to pixels for this screen, for example 28 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        EqualizerPreset preset = presets.get(position);
        holder.label.setText(preset.label);
        holder.label.setTextColor(context.getResources().getColor(TextUtils.equals(preset.code, selectedCode) ? R.color.color_03b18c : R.color.color_666666));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position captured at bind time is passed on; every data change calls
                    // notifyDataSetChanged, so rows are rebound and the captured position stays in
                    // step with presets.
                    listener.onPresetClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView view) {
            super(view);
            label = view;
        }
    }

    public interface OnPresetClickListener {
        void onPresetClick(int position);
    }
}
