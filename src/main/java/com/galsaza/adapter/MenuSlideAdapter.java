/*
 * Builds the rows of a slide-out menu list from a list of MenuSlideItem entries. Each entry's
 * slideGroup picks both its ListView view type and the builder method that inflates or recycles
 * its row. Builders use holder objects stored in the row's tag, and they recolour rows from
 * ThemeColors and SkinStrings. Switch-mode rows are highlighted by comparing PlmHandler's current
 * and switch modes, and content rows by comparing against selectedPosition. Row clicks go to an
 * OnItemClickListener, and the embedded source grid reports picks to an OnSourceClickListener;
 * both listeners are read only when a click happens.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.bitmask.PlmHandler;
import com.galsaza.model.menuslide.MenuSlideManager;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

/**
 * ListView adapter whose view type is the ordinal of the item's slideGroup. A recycled convertView
 * therefore always comes from a row of the same group, and each builder relies on that when it
 * casts the tag back to its own holder class.
 */
public class MenuSlideAdapter extends BaseAdapter {
    Context context;
    List<MenuSlideItem> items;
    /**
     * Row position drawn as selected by the content-row builder. The default -1 matches no row,
     * because ListView positions start at 0.
     */
    int selectedPosition = -1;
    /**
     * May stay null; every click handler checks it at click time, so a listener set after rows are
     * built is still used.
     */
    OnItemClickListener itemClickListener;
    /**
     * Receives source picks forwarded from the grid inside the device-source row; may be null, in
     * which case picks are dropped.
     */
    OnSourceClickListener sourceClickListener;

    /**
     * Shared holder for every single-row layout. Each builder fills only the fields its layout
     * has, so the rest stay null, and the null checks in the builders and helpers depend on that.
     */
    class ItemHolder {
        public ImageView icon;
        public TextView title;
        public ImageView switchIcon;
        public TextView subtitle;
        RelativeLayout layout;
        ImageView moreIcon;
        View splitLine;
    }

    /**
     * Holder for the device-source row, which holds a nested RecyclerView rather than an icon and
     * title.
     */
    class DeviceSourceHolder{
        RecyclerView recyclerView;
        RelativeLayout layout;
    }

    /**
     * Called with the clicked row's position and its item. The callback comes from row click
     * listeners set by the builders, not from ListView item clicks.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, MenuSlideItem item);
    }

    public MenuSlideAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the reference, so the caller must call notifyDataSetChanged afterwards; null is
     * allowed and makes getCount return 0.
     */
    public void setItems(List<MenuSlideItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView asks for no views before setItems has been
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the MenuSlideItem at that
        // position.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Missing lists, null items and items without a group are all reported as separators. The
        // result is an enum ordinal, so it always lies in 0..values().length-1, which is the range
        // getViewTypeCount declares.
        if (items == null || items.size() == 0) return MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP.ordinal();
        MenuSlideItem item = items.get(position);
        if (item == null) return MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP.ordinal();
        if (item.slideGroup == null) return MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP.ordinal();
        return item.slideGroup.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches on slideGroup. Each check is an exact enum comparison, so their order does
        // not matter. A null item, or a group with no matching branch (including a null
        // slideGroup), returns null.
        MenuSlideItem item = items.get(position);
        if (item == null) return null;
        if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_TOP_TITLE) {
            return createTopTitleView(convertView);
        }

        if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_SEARCH_ITEM) {
            return createSearchView(item, position, convertView, parent);
        }
        if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP) {
            return createContentView(item, position, convertView, parent);

        }
        if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP) {
            return createSwitchModeView(item, position, convertView, parent);
        }
        if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP) {
            return createSeparatorView(item, position, convertView, parent);
        }

        // Coming-soon rows reuse the separator builder and layout. They still keep their own view
        // type, because getItemViewType returns their own ordinal.
        if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_COMING_SOON) {
            return createSeparatorView(item, position, convertView, parent);
        }
        if(item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP){
            return createBoxTopView(convertView);
        }

        if(item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM){
            return createBoxBottomView(convertView);
        }

        if(item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE){
            return createBoxTopTitleView(item,convertView);
        }

        if(item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER){
            return createDeviceSourceView(item,convertView);
        }

        // The bottom spacer ignores convertView and inflates a fresh view on every call.
        if(item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT){
            return createBottomSpiltView(convertView);
        }
        return null;
    }


    @Override
    public int getViewTypeCount() {
        // One view type for every enum constant, including groups getView never builds, so
        // ListView keeps a separate recycle pool per group.
        return MenuSlideItem.EnumSlideGroup.values().length;
    }

    @Override
    public boolean isEnabled(int position) {
        // With no list, the BaseAdapter default is used. Otherwise the item at the position must
        // be non-null, because its slideGroup is read directly.
        if (items == null) {
            return super.isEnabled(position);

        }
        MenuSlideItem item = items.get(position);
        // Separator rows report themselves as disabled, so ListView neither highlights nor selects
        // them. Coming-soon rows use the same layout but stay enabled.
        if (item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * Inflates with no parent on the first call and caches the title view in the tag; recycled
     * views reuse that holder. The title colour is applied on every bind so a theme change takes
     * effect when rows are rebound.
     */
    private View createTopTitleView(View convertView){
        ItemHolder helper = null;
        if(convertView == null){
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_top_title,null);
            helper.title = convertView.findViewById(R.id.browse_top_title_tv);
            convertView.setTag(helper);
        }else {
            helper = (ItemHolder)convertView.getTag();
        }

        if(helper.title != null){
            helper.title.setTextColor(ThemeColors.menuTextColor);
        }
        return convertView;
    }

    /**
     * Top edge of a boxed section. Its background drawable is tinted to 4% opacity of the menu
     * text colour.
     */
    private View createBoxTopView(View convertView){
        ItemHolder helper = null;
        if(convertView == null){
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_box_top,null);
            helper.layout = convertView.findViewById(R.id.browse_box_top_rl);
            convertView.setTag(helper);
        }else {
            helper = (ItemHolder)convertView.getTag();
        }

        if(helper.layout != null){
            // Tints the layout's existing background drawable in place. The layout must have a
            // background, because getBackground() is dereferenced without a check.
            helper.layout.getBackground().setTint(SkinStrings.alphaColor(0.04f, ThemeColors.menuTextColor));
        }
        return convertView;
    }

    /**
     * item.iconID is used as a drawable resource ID. Fields the holder lacks are skipped, so this
     * is a no-op for holders built without an icon or title.
     */
    private void bindIconAndTitle(ItemHolder helper, MenuSlideItem item) {
        ImageView imageView = helper.icon;
        if (imageView != null) imageView.setImageResource(item.iconID);
        TextView textView = helper.title;
        if (textView != null) textView.setText(item.title);
    }

    /**
     * A new listener is attached on every bind. It captures the current position and item, so a
     * recycled row reports the entry it now shows rather than the one it was first built for.
     */
    private void bindClickListener(final int position, final MenuSlideItem item, ItemHolder helper) {
        if (helper == null) return;
        if (helper.layout == null) return;
        helper.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, item);
            }
        });
    }

    /**
     * This holder never gets its fields filled, so bindIconAndTitle changes nothing here. The icon
     * is applied as the background of the vicon view, which is looked up again on every bind.
     */
    private View createSeparatorView(MenuSlideItem item,final int position, View convertView, ViewGroup viewGroup){
        ItemHolder helper = null;
        if(convertView == null){
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_sperator,null);
            convertView.setTag(helper);
        }else {
            helper = (ItemHolder)convertView.getTag();
        }
        bindIconAndTitle(helper, item);
        // The layout must contain a view with id vicon; otherwise findViewById returns null and
        // this call throws.
        convertView.findViewById(R.id.vicon).setBackgroundResource(item.iconID);
        return convertView;
    }
    /**
     * Hosts the device's input sources in a nested grid of four columns. A new
     * MenuSlideSourceAdapter and a new GridLayoutManager are created on every bind and filled from
     * item.getDevicesources().
     */
    private View createDeviceSourceView(MenuSlideItem item,  View convertView){
        DeviceSourceHolder helper = null;
        if(convertView == null){
            helper = new DeviceSourceHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_menu_slide_device_source,null);
            helper.recyclerView = convertView.findViewById(R.id.device_source_rv);
            helper.layout = convertView.findViewById(R.id.vlayout);
            convertView.setTag(helper);
        }else {
            helper = (DeviceSourceHolder)convertView.getTag();
        }
        MenuSlideSourceAdapter adapter = new MenuSlideSourceAdapter(context);
        adapter.setMenuItems(item.getDevicesources());
        GridLayoutManager layoutManager = new GridLayoutManager(context,4);
        if(helper.recyclerView != null){
            helper.recyclerView.setLayoutManager(layoutManager);
            helper.recyclerView.setAdapter(adapter);
        }

        if(helper.layout != null){
            helper.layout.setBackgroundColor(SkinStrings.alphaColor(0.04f, ThemeColors.menuTextColor));
        }

        // Forwards a grid selection to sourceClickListener, which is read when the pick happens
        // rather than when the row is built.
        adapter.setOnSourceSelectListener(new MenuSlideSourceAdapter.OnSourceSelectListener() {
            @Override
            public void onSourceSelected(String source) {
                if(sourceClickListener != null){
                    sourceClickListener.onSourceSelected(source);
                }
            }
        });
        return convertView;
    }

    /**
     * Draws one hardware input row in one of three states. If PlmHandler's current mode equals its
     * switch mode, that first branch is used for every row. Otherwise a row whose mapped code
     * equals the current mode shows its selected icon and the switch mark. All other rows are
     * drawn as inactive. item.type must be non-null, because it is compared with equals.
     */
    private View createSwitchModeView(MenuSlideItem item, final int position, View convertView, ViewGroup viewGroup) {
        ItemHolder helper = null;
        if (convertView == null) {
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_switchmode, null);
            helper.icon = convertView.findViewById(R.id.vicon);
            helper.title = convertView.findViewById(R.id.vtitle);
            helper.switchIcon = convertView.findViewById(R.id.vswitchmode);
            helper.layout = convertView.findViewById(R.id.vlayout);

            convertView.setTag(helper);
        } else {
            helper = (ItemHolder) convertView.getTag();
        }
        // The click listener and the base icon and title are set first; the branches below then
        // overwrite the icon and colours as the state requires.
        bindClickListener(position, item, helper);
        bindIconAndTitle(helper, item);
        PlmHandler plmState = MenuSlideManager.getInstance().getPlmHandler();
        int nCurrentSource = plmState.getCurrentMode();
        int nSwitchModeSource = plmState.getSwitchMode();
        String type = item.type;
        // Defaults to the switch mode. A type not listed below keeps that code together with
        // icon_id 0, and the cloud-play type sets the same code explicitly.
        int nSourceType = nSwitchModeSource;
        int icon_id = 0;
        // Each known type gets a fixed numeric code and a selected-state icon; the code is
        // compared with the current mode below. For example, "plm_bluetooth" gets code 2, so with
        // current mode 2 and switch mode 5 the row takes the second branch and shows its selected
        // icon.
        if (type.equals("plm_line-in")) {
            nSourceType = 1;
            icon_id = R.drawable.icon_menu_interf_bp;
        } else if (type.equals("plm_radio")) {
            nSourceType = 7;
            icon_id = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else if (type.equals("plm_line-in2")) {
            nSourceType = 8;
            icon_id = FeatureFlags.isMuzoEnabled ? R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2 : R.drawable.sourcemanage_sourcehome_linein2_selected;
        } else if (type.equals("plm_bluetooth")) {
            nSourceType = 2;
            icon_id = R.drawable.icon_menu_bt_p;
        } else if (type.equals("plm_udisk")) {
            nSourceType = 9999;
            icon_id = R.drawable.icon_menu_usb_p;
        } else if (type.equals("plm_tfcard")) {
            nSourceType = 9998;
            icon_id = R.drawable.icon_menu_tf_pressed;
        } else if (type.equals("plm_optical")) {
            nSourceType = 4;
            icon_id = R.drawable.icon_menu_interf_ap;
        } else if (type.equals("plm_ext_usb")) {
            nSourceType = 3;
            icon_id = R.drawable.icon_menu_usb_p;
        } else if (type.equals("plm_rca")) {
            nSourceType = 5;
            icon_id = FeatureFlags.isMuzoEnabled ? R.drawable.icon_menu_rcaf_muzo2 : R.drawable.icon_menu_rcaf;
        } else if (type.equals("plm_coaxial")) {
            nSourceType = 6;
            icon_id = R.drawable.sourcemanage_sourcehome_037_selected;
        } else if (type.equals("plm_xlr")) {
            nSourceType = 9;
            icon_id = R.drawable.sourcemanage_sourcehome_035_selected;
        } else if (type.equals("PLM_HDMI")) {
            nSourceType = 10;
            icon_id = R.drawable.sourcemanage_sourcehome_043_selected;
        } else if (type.equals("PLM_CD")) {
            nSourceType = 11;
            icon_id = R.drawable.sourcemanage_sourcehome_047_selected;
        } else if (type.equals("plm_phono")) {
            nSourceType = 16;
            icon_id = R.drawable.sourcemanage_sourcehome_049_selected;
        } else if (type.equals("PLM_CLOUD_PLAY")) {
            nSourceType = nSwitchModeSource;
            icon_id = R.drawable.sourcemanage_sourcehome_044_default;
        }

        // Branch for a current mode equal to the switch mode. Every row is drawn unselected with
        // its own item.iconID, and only the cloud-play row is then marked as checked.
        if (nCurrentSource == nSwitchModeSource) {
            int nColor = WAApplication.instance.getResources().getColor(R.color.transparent);
            int nColorSelect = ThemeColors.primaryColor;

            // With icon tinting on, the row's own icon is tinted with the inactive colour; if
            // tinting returns null, the icon set by bindIconAndTitle stays.
            if (FeatureFlags.isIconTintEnabled) {
                Drawable drawable = WAApplication.instance.getResources().getDrawable(item.iconID);
                if (drawable != null) {
                    drawable = SkinStrings.tintDrawable(drawable, ThemeColors.inactiveColor);
                    if (drawable != null)
                        helper.icon.setImageDrawable(drawable);
                }
                helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
            } else {
                helper.icon.setImageResource(item.iconID);
                helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                // Under isMuzoEnabled, every type except "plm_rca" has its icon tinted with the
                // menu text colour, and the title switches to the chosen text colour.
                if (FeatureFlags.isMuzoEnabled) {
                    if (!type.equals("plm_rca")){
                        Drawable drawable = WAApplication.instance.getResources().getDrawable(item.iconID);
                        if (drawable != null) {
                            drawable = SkinStrings.tintDrawable(drawable, ThemeColors.menuTextColor);
                            if (drawable != null)
                                helper.icon.setImageDrawable(drawable);
                        }
                    }
                    helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                }
            }

            // The state background is built from two named skin images: transparent for the normal
            // state and the primary theme colour for the chosen state.
            convertView.setBackground(SkinStrings.createStateBackground(WAApplication.instance, "icon_menu_choosed_none", nColor, "icon_menu_choosed", nColorSelect));
            // Hidden here first, then shown again only for the cloud-play row below.
            helper.switchIcon.setVisibility(View.INVISIBLE);

            // For the cloud-play row, the check mark and the icon for icon_id are both tinted
            // black when icon tinting is on; otherwise a fixed selected icon and the chosen text
            // colour are used.
            if (type.equals("PLM_CLOUD_PLAY")) {
                if (FeatureFlags.isIconTintEnabled) {
                    Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_plm_checked);
                    if (drawable != null) {
                        Drawable dd = SkinStrings.applySkinDrawable(drawable);
                        if (dd != null) {
                            dd = SkinStrings.tintDrawable(dd, Color.BLACK);
                            helper.switchIcon.setImageDrawable(dd);
                        }
                    }
                    Drawable dd = WAApplication.instance.getResources().getDrawable(icon_id);
                    if (dd != null) {
                        dd = SkinStrings.tintDrawable(dd, Color.BLACK);
                        if (dd != null)
                            helper.icon.setImageDrawable(dd);
                    }
                    helper.title.setTextColor(Color.BLACK);
                    helper.title.setTextColor(Color.BLACK);
                    helper.switchIcon.setVisibility(View.VISIBLE);
                } else {
                    helper.icon.setImageResource(R.drawable.sourcemanage_sourcehome_044_selected);
                    helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    helper.switchIcon.setVisibility(View.VISIBLE);
                }
            }

        } else if (nCurrentSource == nSourceType) {
            int nColor = WAApplication.instance.getResources().getColor(R.color.transparent);
            int nColorSelect = ThemeColors.primaryColor;

            if (FeatureFlags.isIconTintEnabled) {
                // The check mark is first run through applySkinDrawable and then tinted black; if
                // either step returns null, the switchIcon keeps its previous image.
                Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_plm_checked);
                if (drawable != null) {
                    Drawable dd = SkinStrings.applySkinDrawable(drawable);
                    if (dd != null) {
                        dd = SkinStrings.tintDrawable(dd, Color.BLACK);
                        helper.switchIcon.setImageDrawable(dd);
                    }
                }
                // icon_id may be 0 for an unknown type. In that case this row is only reached if
                // the current mode equals the switch mode, and the first branch already takes that
                // case.
                Drawable dd = WAApplication.instance.getResources().getDrawable(icon_id);
                if (dd != null) {
                    dd = SkinStrings.tintDrawable(dd, Color.BLACK);
                    if (dd != null)
                        helper.icon.setImageDrawable(dd);
                }
                helper.title.setTextColor(Color.BLACK);
                if (type.equals("PLM_CLOUD_PLAY")) {
                    helper.icon.setImageResource(R.drawable.sourcemanage_sourcehome_044_default);
                    helper.title.setTextColor(Color.BLACK);
                    helper.switchIcon.setVisibility(View.VISIBLE);
                }
            } else {
                helper.icon.setImageResource(icon_id);
                helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                // Under isMuzoEnabled, every type except "plm_rca" replaces the mapped icon with
                // item.iconID tinted in the menu text colour.
                if (FeatureFlags.isMuzoEnabled && !type.equals("plm_rca")){
                    Drawable drawable = WAApplication.instance.getResources().getDrawable(item.iconID);
                    if (drawable != null) {
                        drawable = SkinStrings.tintDrawable(drawable, ThemeColors.menuTextColor);
                        if (drawable != null)
                            helper.icon.setImageDrawable(drawable);
                    }
                }
            }
            convertView.setBackground(SkinStrings.createStateBackground(WAApplication.instance, "icon_menu_choosed_none", nColor, "icon_menu_choosed", nColorSelect));
            // Shown for every row in this branch, whichever flag path above was taken.
            helper.switchIcon.setVisibility(View.VISIBLE);

        } else {
            int nColor = WAApplication.instance.getResources().getColor(R.color.transparent);
            int nColorSelect = ThemeColors.primaryColor;

            if (FeatureFlags.isIconTintEnabled) {
                // A type with no mapping has icon_id 0. Loading it is skipped, so the icon set by
                // bindIconAndTitle remains.
                if (icon_id != 0) {
                    Drawable drawable = WAApplication.instance.getResources().getDrawable(icon_id);
                    if (drawable != null) {
                        drawable = SkinStrings.tintDrawable(drawable, ThemeColors.inactiveColor);
                        if (drawable != null)
                            helper.icon.setImageDrawable(drawable);
                    }
                }
                helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
            } else {
                helper.icon.setImageResource(item.iconID);
                helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                if (FeatureFlags.isMuzoEnabled) {
                    if (!type.equals("plm_rca")){
                        Drawable drawable = WAApplication.instance.getResources().getDrawable(item.iconID);
                        if (drawable != null) {
                            drawable = SkinStrings.tintDrawable(drawable, ThemeColors.menuTextColor);
                            if (drawable != null)
                                helper.icon.setImageDrawable(drawable);
                        }
                    }
                    helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                }
            }
            convertView.setBackground(SkinStrings.createStateBackground(WAApplication.instance, "icon_menu_choosed_none", nColor, "icon_menu_choosed", nColorSelect));
            helper.switchIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Section header inside a box. It shows item.title in the menu text colour on a background of
     * 4% opacity of the same colour.
     */
    private View createBoxTopTitleView(MenuSlideItem item, View convertView){
        ItemHolder helper = null;
        if(convertView == null){
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_box_top_title,null);
            helper.title = convertView.findViewById(R.id.browse_box_top_title_tv);
            helper.layout = convertView.findViewById(R.id.vlayout);
            convertView.setTag(helper);
        }else {
            helper = (ItemHolder)convertView.getTag();
        }

        if(helper.title != null){
            helper.title.setText(item.title);
            helper.title.setTextColor(ThemeColors.menuTextColor);
        }
        if(helper.layout != null){
            helper.layout.setBackgroundColor(SkinStrings.alphaColor(0.04f, ThemeColors.menuTextColor));
        }
        return convertView;
    }

    /**
     * Bottom edge of a boxed section, tinted the same way as the top edge. The layout must have a
     * background drawable.
     */
    private View createBoxBottomView(View convertView){
        ItemHolder helper = null;
        if(convertView == null){
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_box_bottom,null);
            helper.layout = convertView.findViewById(R.id.browse_box_bottom_rl);
            convertView.setTag(helper);
        }else {
            helper = (ItemHolder)convertView.getTag();
        }

        if(helper.layout != null){
            helper.layout.getBackground().setTint(SkinStrings.alphaColor(0.04f, ThemeColors.menuTextColor));
        }
        return convertView;
    }

    /**
     * Inflated fresh on every call and never recycled, so scrolling past it repeatedly allocates a
     * new view each time.
     */
    private View createBottomSpiltView(View convertView){
        return LayoutInflater.from(context).inflate(R.layout.item_menu_slide_bottom,null);
    }

    /**
     * Search entry row. The whole layout is the tap target, and it reports the position and item
     * through itemClickListener. The row background uses 10% of the menu text colour, the icon 80%
     * and the hint text 60%. The label text comes from the skin string "search_Search".
     */
    private View createSearchView(MenuSlideItem item,  int position,View convertView, ViewGroup viewGroup){
        ItemHolder helper = null;
        if(convertView == null){
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_search,null);
            helper.layout = convertView.findViewById(R.id.item_menu_slide_search);
            helper.icon = convertView.findViewById(R.id.icon_search);
            helper.title = convertView.findViewById(R.id.item_slide_search_tv);
            convertView.setTag(helper);
        }else {
            helper = (ItemHolder)convertView.getTag();
        }

        if(helper.layout != null){
            helper.layout.getBackground().setTint(SkinStrings.alphaColor(0.1f, ThemeColors.menuTextColor));
            helper.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(position,item);
                    }
                }
            });
        }
        if(helper.icon != null){
            // The search icon must have a background drawable, because getBackground() is
            // dereferenced directly.
            helper.icon.getBackground().setTint(SkinStrings.alphaColor(0.80f, ThemeColors.menuTextColor));
        }

        if(helper.title != null){
            helper.title.setText(SkinStrings.getSkinString("search_Search"));
            helper.title.setTextColor(SkinStrings.alphaColor(0.6f, ThemeColors.menuTextColor) );
        }
        return convertView;
    }

    /**
     * Main entry row. The layout is chosen from isMuzo2LayoutEnabled only when a view is first
     * inflated. That flag must not change while views are being recycled, or the holder's fields
     * would not match the reused layout. Under that flag rows use a flat style; otherwise they are
     * drawn selected or unselected by comparing against selectedPosition.
     */
    private View createContentView(MenuSlideItem item,final int position, View convertView, ViewGroup viewGroup){
        ItemHolder helper = null;
        if(convertView == null){
            int resId = FeatureFlags.isMuzo2LayoutEnabled ? R.layout.item_menu_slide_muzo2 : R.layout.item_menu_slide;
            helper = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(resId,null);
            helper.icon = convertView.findViewById(R.id.vicon);
            helper.title = convertView.findViewById(R.id.vtitle);
            helper.layout = convertView.findViewById(R.id.vlayout);
            helper.moreIcon = convertView.findViewById(R.id.vmore);
            helper.subtitle = convertView.findViewById(R.id.vsubtitle);
            helper.splitLine = convertView.findViewById(R.id.vspilt);
            convertView.setTag(helper);
        }else {
            helper = (ItemHolder)convertView.getTag();
        }
        bindClickListener(position, item, helper);
        bindIconAndTitle(helper, item);

        if(FeatureFlags.isMuzo2LayoutEnabled){
            ImageView moreView = helper.moreIcon;
            TextView subTitle = helper.subtitle;
            if(subTitle != null){
                // Only "favorite" rows show a count. For example, a count of 0 or 1 gives "1 "
                // plus the singular skin string, and a count of 3 gives "3 " plus the plural
                // string.
                if(item.type.equals("favorite")){
                    subTitle.setVisibility(View.VISIBLE);
                    String countStr  = item.getCounts()+" ";
                    if(item.getCounts()<=1){
                        countStr += SkinStrings.getSkinString("content__Song");
                    }else {
                        countStr += SkinStrings.getSkinString("content__Songs");
                    }
                    subTitle.setText(countStr);
                    subTitle.setTextColor(ThemeColors.disabledColor);
                }else {
                    subTitle.setVisibility(View.GONE);
                }
            }
            if(moreView != null){
                moreView.setVisibility(View.VISIBLE);
                // The "more" arrow is fetched from the skin drawable at 30% of the menu text
                // colour; a null result keeps the previous image.
                Drawable  drawable = SkinStrings.getSkinDrawable("devicelist_settings_more_default",SkinStrings.alphaColor(0.3f,ThemeColors.menuTextColor));
                if(drawable != null){
                    moreView.setImageDrawable(drawable);
                }
            }
            if(helper.title != null){
                helper.title.setTextColor(ThemeColors.menuTextColor);
            }
            if(helper.layout != null){
                helper.layout.setBackgroundColor(SkinStrings.alphaColor(0.04f, ThemeColors.menuTextColor));
            }
            if(helper.splitLine != null){
                helper.splitLine.setBackgroundColor(SkinStrings.alphaColor(0.04f, ThemeColors.menuTextColor));
            }
        }else {
            // Selected row. The icon comes from getSourceIconRes, and the chosen background is
            // tinted with the primary colour. That background is applied only when isMuzoEnabled
            // is false; when tinting returns null, the untinted drawable is used instead.
            if (selectedPosition == position) {
                Drawable dw = null;
                int iconId = getSourceIconRes(item);
                String sourceKey = item.type;
                // For these three keys the icon resource is set directly and not recoloured. For
                // every other key the drawable is loaded so it can be tinted black when icon
                // tinting is on.
                if(sourceKey.equals("spotify") || sourceKey.equals("deezer") || sourceKey.equals("Prime")){
                    helper.icon.setImageResource(iconId);
                    Drawable menuChoosedBg = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_choosed);
                    dw = SkinStrings.tintDrawable(WAApplication.instance,menuChoosedBg,ThemeColors.primaryColor);
                    if(FeatureFlags.isIconTintEnabled){
                        helper.title.setTextColor(Color.BLACK);
                    }else {
                        helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    }
                    if(!FeatureFlags.isMuzoEnabled){
                        if(dw != null) {
                            helper.layout.setBackgroundDrawable(dw);
                        }else {
                            helper.layout.setBackground(menuChoosedBg);
                        }
                    }
                }else {
                    Drawable drawable = WAApplication.instance.getResources().getDrawable(iconId);
                    Drawable menuChoosedBg = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_choosed);
                    dw = SkinStrings.tintDrawable(WAApplication.instance,menuChoosedBg,ThemeColors.primaryColor);
                    helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    if(FeatureFlags.isIconTintEnabled){
                        if(drawable != null) {
                            // This parses "#000000", which gives the same value as Color.BLACK
                            // used elsewhere.
                            drawable =  SkinStrings.tintDrawable(drawable, Color.parseColor("#000000"));
                            if(drawable != null)
                                helper.icon.setImageDrawable(drawable);
                        }
                        helper.title.setTextColor(Color.BLACK);
                    }else {
                        helper.icon.setImageDrawable(drawable);
                    }
                    if(!FeatureFlags.isMuzoEnabled) {
                        if (dw != null) {
                            helper.layout.setBackgroundDrawable(dw);
                        } else {
                            helper.layout.setBackgroundDrawable(menuChoosedBg);
                        }
                    }

                }
            } else {
                // Unselected row. Two of the three special keys get fixed icons here, and the
                // third keeps its getSourceIconRes result. Every row in this path gets the
                // selector background select_icon_menu_choosed.
                String sourceKey = item.type;
                int iconId = getSourceIconRes(item);

                if(sourceKey.equals("spotify") || sourceKey.equals("deezer") || sourceKey.equals("Prime")){
                    if (sourceKey.equals("spotify")) {
                        iconId = FeatureFlags.isIconTintEnabled ? R.drawable.sourcemanage_spotify_012_unselected : R.drawable.sourcemanage_spotify_012_unselected;
                    } else if (sourceKey.equals("deezer")) {
                        iconId = R.drawable.sourcemanage_sourcehome_024_selected;
                    }
                    helper.layout.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    helper.icon.setImageResource(iconId);
                    helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                    // Under isMuzoEnabled, the unchosen title colour set just above is replaced
                    // with the chosen colour.
                    if(FeatureFlags.isMuzoEnabled) helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                }else {
                    Drawable drawable = WAApplication.instance.getResources().getDrawable(iconId);
                    helper.layout.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                    if(FeatureFlags.isMuzoEnabled) helper.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    if(FeatureFlags.isIconTintEnabled){
                        if(drawable != null) {
                            // With icon tinting on, other keys use the inactive colour; if tinting
                            // returns null, the previous image stays.
                            drawable = SkinStrings.tintDrawable(drawable,ThemeColors.inactiveColor);
                            if(drawable != null)
                                helper.icon.setImageDrawable(drawable);
                        }
                    }else {
                        helper.icon.setImageDrawable(drawable);
                    }

                }
            }


            // Under isMuzoEnabled, every content row except the add-service entry shows a "more"
            // arrow tinted with the full menu text colour.
            if (FeatureFlags.isMuzoEnabled) {
                if (helper.moreIcon != null) {
                    if (item.type.equals("add_musice_service")) {
                        helper.moreIcon.setVisibility(View.GONE);
                    } else {
                        helper.moreIcon.setVisibility(View.VISIBLE);
                        Drawable drawable = SkinStrings.getSkinDrawable("devicelist_settings_more_default",ThemeColors.menuTextColor);
                        if (drawable != null) {
                            helper.moreIcon.setImageDrawable(drawable);
                        }
                    }
                }
            }
        }
        return  convertView;
    }

    /**
     * Maps item.type to an icon by exact, case-sensitive match. Unmatched types fall back to
     * item.iconID. "spotify" and "Zentalia Spotify" resolve the same way.
     */
    private int getSourceIconRes(MenuSlideItem item) {
        // Every branch, including the final fallback, assigns iconId, so the initial 0 is never
        // returned unless item.iconID is itself 0.
        int iconId = 0;
        String sourceKey = item.type;
        if(sourceKey.equals("favorite")){
            iconId = R.drawable.sourcemanage_sourcehome_002_selected;
        }else if(sourceKey.equals("music")){
            iconId = R.drawable.sourcemanage_sourcehome_003_selected;
        }else if(sourceKey.equals("search")){
            iconId = R.drawable.sourcemanage_sourcehome_001_selected;
        }else if(sourceKey.equals("douban")){
            iconId = R.drawable.sourcemanage_sourcehome_007_selected;
        }else if(sourceKey.equals("pandora")){
            iconId = R.drawable.sourcemanage_sourcehome_005_selected;
        }else if(sourceKey.equals("TuneIn")){
            iconId = R.drawable.sourcemanage_sourcehome_006_selected;
        }else if(sourceKey.equals("Ximalaya")){
            iconId = R.drawable.sourcemanage_sourcehome_009_selected;
        }else if(sourceKey.equals("spotify")){
            iconId = FeatureFlags.isMuzoEnabled ? R.drawable.sourcemanage_spotify_012_unselected : R.drawable.sourcemanage_spotify_012;
        }else if(sourceKey.equals("light_ctrl")) {
            iconId = R.drawable.icon_menu_lightctrl_pressed;
        }else if(sourceKey.equals("IHeartRadio")){
            iconId = R.drawable.sourcemanage_sourcehome_008_selected;
        }else if(sourceKey.equals("Qingtingfm")){
            iconId = R.drawable.sourcemanage_sourcehome_011_selected;
        }else if(sourceKey.equals("tfcard")){
            iconId = R.drawable.sourcemanage_home_004_selected;
        }else if(sourceKey.equals("downloaded")){
            iconId = R.drawable.sourcemanage_home_005_selected;
        }else if(sourceKey.equals("QQPlayer")){
            iconId = R.drawable.sourcemanage_sourcehome_012_selected;
        }else if(sourceKey.equals("TiDal")){
            iconId = R.drawable.sourcemanage_sourcehome_013_selected;
        }else if(sourceKey.equals("Rhapsody")){
            iconId = R.drawable.sourcemanage_sourcehome_016_selected;
        }else if(sourceKey.equals("Aldi Life Muisk")){
            iconId = R.drawable.sourcemanage_sourcehome_aldi_selected;
        }else if(sourceKey.equals("Amazon")){
            iconId = R.drawable.sourcemanage_sourcehome_023_selected;
        }else if(sourceKey.equals("Qobuz")){
            iconId = R.drawable.sourcemanage_sourcehome_022_selected;
        }else if(sourceKey.equals("add_musice_service")){
            iconId = R.drawable.sourcemanage_sourcehome_017_selected;
        }else if(sourceKey.equals("deezer")){
            iconId = R.drawable.sourcemanage_sourcehome_024_selected;
        }else if(sourceKey.equals("radiode")){
            iconId = R.drawable.sourcemanage_sourcehome_025_selected;
        }
        else if(sourceKey.equals("baiduvoice")){
            iconId = R.drawable.sourcemanage_sourcehome_029_selected;
        }
        else if(sourceKey.equals("duerosskillsstore")){
            iconId = R.drawable.sourcemanage_sourcehome_034_selected;
        }
        else if(sourceKey.equals("tencent tvs")){
            iconId = R.drawable.sourcemanage_sourcehome_030_selected;
        }
        else if (sourceKey.equals("vTuner")){
            iconId = R.drawable.sourcemanage_sourcehome_018_selected;
        }
        else if (sourceKey.equals("BaiduWithXiaodu")){
            iconId = R.drawable.sourcemanage_sourcehome_046_selected;
        }
        else if (sourceKey.equals("QQFM")){
            iconId = R.drawable.sourcemanage_sourcehome_015_selected;
        }
        else if (sourceKey.equals("Internet Radio")){
            iconId = R.drawable.sourcemanage_sourcehome_048_selected;
        }else if (sourceKey.equals("Zentalia Spotify")){
            iconId = FeatureFlags.isMuzoEnabled ? R.drawable.sourcemanage_spotify_012_unselected : R.drawable.sourcemanage_spotify_012;
        }else {
            // Any key not listed above, including one differing only in letter case, returns the
            // item's own iconID.
            iconId = item.iconID;
        }
        return iconId;
    }

    /**
     * Only stores the value and does not redraw, so the caller must call notifyDataSetChanged. The
     * value is compared only in the content-row builder, and only when isMuzo2LayoutEnabled is
     * false.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Replaces any earlier listener; passing null turns row-click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces any earlier listener; passing null makes grid picks go nowhere.
     */
    public void setOnSourceClickListener(OnSourceClickListener sourceClickListener){
        this.sourceClickListener = sourceClickListener;
    }

    /**
     * Receives the source string that the nested grid adapter passed to onSourceSelected.
     */
    public interface OnSourceClickListener{
        void onSourceSelected(String source);
    }
    /**
     * The position doubles as the ID, so IDs are not stable when items are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
