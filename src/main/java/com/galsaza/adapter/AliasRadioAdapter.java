/*
 * Shows a list of alias names, each with a radio button, and keeps one alias marked as chosen in
 * checkedMap. Aliases listed in checkedAliases are treated as already taken: their button is
 * disabled, selectItem reports them through onAliasUnchecked, and selectAlias ignores them.
 * Selecting a row clears every flag in checkedMap, sets the chosen alias to true, refreshes the
 * list and then tells the OnAliasSelectListener. Callers provide the aliases, the map and the
 * taken list through the setters, and getView expects the map to hold an entry for each alias it
 * shows.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.skin.font.FontConfig;
import com.skin.font.FontManager;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ViewUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AliasRadioAdapter extends BaseAdapter {
    Context context;
    OnAliasSelectListener listener;
    /**
     * This is only an initial value; the constructor always replaces it with an icon that depends
     * on the skin.
     */
    int checkIconRes = R.drawable.devicemanage_devicerename_003;
    Vector<String> aliases = new Vector<>();
    List<String> checkedAliases = new ArrayList<>();
    /**
     * Maps each alias to its chosen flag; getView unboxes the value for each shown alias, so a
     * missing key throws a NullPointerException.
     */
    Map<String, Boolean> checkedMap = new HashMap<>();

    public AliasRadioAdapter(Context context) {
        this.context = context;
        checkIconRes = R.drawable.global_choice_an;
        if (FeatureFlags.newSkin) {
            checkIconRes = R.drawable.rename_select_checked;
        }
    }

    /**
     * Only changes the title color in the old skin: the tint color when true, black when false.
     */
    private boolean singleChoice = false;

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public Map<String, Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public int getCount() {
        return aliases.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AliasViewHolder holder;
        String alias = aliases.get(position);
        if (convertView == null) {
            // The new skin uses its own row layout; ViewUtils adjustment and holder setup happen
            // only when a row is first inflated.
            int layout = R.layout.item_add_alias_new;
            if (FeatureFlags.newSkin) {
                layout = R.layout.item_add_alias_new_muzo2;
            }
            convertView = LayoutInflater.from(context).inflate(layout, null);
            holder = new AliasViewHolder();
            holder.aliasText = (TextView) convertView.findViewById(R.id.vdevalias);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.vdevalias_select);
            RelativeLayout v = convertView.findViewById(R.id.vlayout);
            holder.itemView = convertView;
            convertView.setTag(holder);
            ViewUtils.adjustViews((ViewGroup) convertView);
        } else holder = (AliasViewHolder) convertView.getTag();

        if (FeatureFlags.customFont) {
            FontManager.getInstance().applyFont(holder.aliasText, FontConfig.getCurrent().getTypeface());
        }

        holder.aliasText.setText(alias);
        // Color 0 is fully transparent, which clears any background a recycled row may carry.
        holder.itemView.setBackgroundColor(0);
        if (FeatureFlags.newSkin) {
            holder.aliasText.setTextColor(singleChoice ? ThemeColors.menuTextColor : ThemeColors.menuTextColor);
        } else {
            holder.aliasText.setTextColor(singleChoice ? ThemeColors.tintColor : ThemeColors.blackColor);
        }

        if (holder.radioButton != null) {
            // In the old skin the first row never shows a radio button and returns before the
            // check state and click handler are applied, so that row cannot be selected from here.
            if (position == 0 && !FeatureFlags.newSkin) {
                holder.radioButton.setButtonDrawable(null);
                holder.radioButton.setVisibility(View.INVISIBLE);
                return convertView;
            } else {
                holder.radioButton.setVisibility(View.VISIBLE);
            }
        }
        boolean isContain = false;
        if (checkedAliases != null) {
            for (String s : checkedAliases) {
                if (aliases.get(position).equals(s)) {
                    isContain = true;
                    break;
                }
            }
        }
        // A taken alias gets a disabled button with an empty drawable; the check step below can
        // still replace that drawable.
        if (isContain) {
            holder.radioButton.setEnabled(false);
            holder.radioButton.setButtonDrawable(new ColorDrawable());
        } else if (holder.radioButton != null) {
            holder.radioButton.setEnabled(true);
        }
        boolean isChecked = checkedMap.get(alias);
        if (holder.radioButton != null) {
            holder.radioButton.setChecked(isChecked);
        }
        // The checked icon is tinted with the primary color on every bind; unchecked rows show an
        // empty ColorDrawable instead of a button image.
        if (isChecked) {
            if(holder.radioButton != null){
                Drawable icon = context.getResources().getDrawable(checkIconRes);
                icon = SkinStrings.tintDrawable(WAApplication.instance, icon, ThemeColors.primaryColor);
                if(icon != null) holder.radioButton.setButtonDrawable(icon);
            }
        } else {
            if (holder.radioButton != null) {
                holder.radioButton.setButtonDrawable(new ColorDrawable());
            }
        }
        if (holder.radioButton != null) {
            // The listener is set again on each bind so a recycled button reports this row's
            // position.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
        }

        return convertView;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setAliases(Vector<String> aliases) {
        this.aliases = aliases;
    }

    public void setCheckedMap(Map<String, Boolean> map) {
        this.checkedMap = map;
    }

    public void setCheckedAliases(List<String> checkedAliases) {
        this.checkedAliases = checkedAliases;
    }

    /**
     * Taken aliases are reported and left unselected. For example, with checkedAliases [B] and
     * aliases [A, B], tapping position 1 calls onAliasUnchecked(1, "B"), and checkedMap keeps its
     * previous state.
     */
    public void selectItem(int position) {
        if (checkedAliases != null) {
            for (String s : checkedAliases) {
                if (aliases.get(position).equals(s)) {
                    if (listener != null) listener.onAliasUnchecked(position, s);
                    return;
                }
            }
        }
        // Clears the check for every alias in the map and every alias whose index is below both
        // the map size and the alias count, before the new one is set.
        for (Map.Entry<String, Boolean> e : checkedMap.entrySet()) e.setValue(false);
        for (int i = 0; i < checkedMap.size(); i++) {
            if (i < aliases.size()) checkedMap.put(aliases.get(i), false);
        }
        // An out-of-range position still leaves every flag cleared, but it refreshes nothing and
        // calls no listener.
        if (position >= aliases.size()) return;
        String key = aliases.get(position);
        checkedMap.put(key, true);
        // The list is redrawn before the callback, so a listener that reads checkedMap sees the
        // new choice.
        notifyDataSetChanged();
        if (listener != null) listener.onAliasChecked(position, key);
    }

    /**
     * Uses the same clearing as selectItem but fires no listener. The alias need not be in the
     * alias list; if it is not, it is only added to the map.
     */
    public void selectAlias(String alias) {
        if (checkedAliases != null) {
            for (String s : checkedAliases) {
                if (alias.equals(s)) {
                    return;
                }
            }
        }
        for (Map.Entry<String, Boolean> e : checkedMap.entrySet()) e.setValue(false);
        for (int i = 0; i < checkedMap.size(); i++) {
            if (i < aliases.size()) checkedMap.put(aliases.get(i), false);
        }
        checkedMap.put(alias, true);
        notifyDataSetChanged();
    }

    public void setOnAliasSelectListener(OnAliasSelectListener listener) {
        this.listener = listener;
    }

    class AliasViewHolder {
        TextView aliasText;
        RadioButton radioButton;
        View itemView;
    }

    public interface OnAliasSelectListener {
        void onAliasChecked(int index, String name);

        void onAliasUnchecked(int index, String name);
    }
}
