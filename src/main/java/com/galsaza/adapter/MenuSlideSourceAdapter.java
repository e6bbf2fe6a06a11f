/*
 * Lists the device's input sources and highlights the one that is currently active. Each bind maps
 * the item's type string to a mode number and compares it with the active mode from the shared
 * PlmHandler. A match shows a tinted outline mask and colors the title with the switch-on color.
 * Taps report the item's type string, not its position, to the OnSourceSelectListener.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.bitmask.PlmHandler;
import com.galsaza.model.menuslide.MenuSlideManager;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class MenuSlideSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    LayoutInflater inflater;
    /**
     * Replaced by reference in setMenuItems, which does not refresh the view.
     */
    List<MenuSlidePLMItem> menuItems = new ArrayList<>();
    private OnSourceSelectListener listener;

    public MenuSlideSourceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setMenuItems(List<MenuSlidePLMItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position; onCreateViewHolder ignores the type and inflates one layout for all positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlmHandler bitmask = MenuSlideManager.getInstance().getPlmHandler();
        final MenuSlidePLMItem item = menuItems.get(position);
        int activeState = 0;
        int itemState = 0;
        activeState = bitmask.getActiveMode();
        // Types not listed below, and PLM_CLOUD_PLAY, keep the handler's default mode, so they
        // highlight whenever the active mode equals that default.
        itemState = bitmask.getDefaultMode();
        final String type = item.type;
        // Comparisons are case-sensitive, so the mixed casing must match exactly. For example,
        // "plm_bluetooth" maps to 2, so that row is highlighted when getActiveMode returns 2.
        if (type.equals("plm_line-in")) {
            itemState = 1;
        } else if (type.equals("plm_radio")) {
            itemState = 7;
        } else if (type.equals("plm_line-in2")) {
            itemState = 8;
        } else if (type.equals("plm_bluetooth")) {
            itemState = 2;
        } else if (type.equals("plm_udisk")) {
            itemState = 9999;
        } else if (type.equals("plm_tfcard")) {
            itemState = 9998;
        } else if (type.equals("plm_optical")) {
            itemState = 4;
        } else if (type.equals("plm_ext_usb")) {
            itemState = 3;
        } else if (type.equals("plm_rca")) {
            itemState = 5;
        } else if (type.equals("plm_coaxial")) {
            itemState = 6;
        } else if (type.equals("plm_xlr")) {
            itemState = 9;
        } else if (type.equals("PLM_HDMI")) {
            itemState = 10;
        } else if (type.equals("PLM_CD")) {
            itemState = 11;
        } else if (type.equals("plm_phono")) {
            itemState = 16;
        } else if (type.equals("PLM_CLOUD_PLAY")) {
            // cloud play keeps the default mode
        }
        MenuSlideViewHolder viewHolder = (MenuSlideViewHolder) holder;
        // Title and mask are updated only if the layout provided both views.
        if (viewHolder.title != null && viewHolder.mask != null) {
            viewHolder.title.setText(item.title);
            if (activeState == itemState) {
                viewHolder.mask.setVisibility(View.VISIBLE);

                // The mask background must be a GradientDrawable for this cast; its stroke and
                // fill both come from the switch-on color passed through alphaColor with 0.5 and
                // 0.1.
                GradientDrawable drawable = (GradientDrawable) viewHolder.mask.getBackground();
                int color = SkinStrings.alphaColor(0.5f, ThemeColors.switchOnColor);
                int colorr = SkinStrings.alphaColor(0.1f, ThemeColors.switchOnColor);
                drawable.setStroke(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_1), color);
                drawable.setColor(colorr);
                viewHolder.title.setTextColor(ThemeColors.switchOnColor);
            } else {
                viewHolder.mask.setVisibility(View.GONE);
                viewHolder.title.setTextColor(ThemeColors.menuTextColor);
            }
        }
        // The row background is tinted from the menu text color with factor 0.1 whatever the
        // active state.
        if (viewHolder.root != null) {
            viewHolder.root.getBackground().setTint(SkinStrings.alphaColor(0.1f, ThemeColors.menuTextColor));
            viewHolder.root.setOnClickListener(
                    view -> {
                        // The type captured at bind time is passed, so the listener receives the
                        // raw string such as "plm_radio".
                        if (listener != null)
                            listener.onSourceSelected(type);
                    }
            );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuSlideViewHolder(inflater.inflate(R.layout.item_menu_slide_device_source, parent, false));
    }

    public static class MenuSlideViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView mask;
        RelativeLayout root;

        public MenuSlideViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.v_item);
            title = itemView.findViewById(R.id.v_title);
            mask = itemView.findViewById(R.id.v_mask);
        }
    }

    public void setOnSourceSelectListener(OnSourceSelectListener listener){
        this.listener = listener;
    }

    public interface OnSourceSelectListener{
        void onSourceSelected(String type);
    }
}
