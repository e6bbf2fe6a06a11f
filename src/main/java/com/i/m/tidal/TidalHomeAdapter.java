/*
 * Shows header entries as RecyclerView rows or tiles and opens a new page when one is tapped.
 * setData supplies the headers together with a category string, and that string decides both the
 * layout and the behaviour. "Home_Gallery" selects the gallery layout, "Home" binds a text row
 * with a drawable icon, and any other category binds an image tile loaded by URL through
 * GlideLoader. Each tap builds a new page fragment from a clone of the tapped header, often
 * attaching a synthetic TidalPlayItem as its father item. The page is then pushed from the host
 * fragment through FragmentNavigator.
 */
package com.i.m.tidal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppContext;
import com.app.ui.DrawableIds;
import com.app.ui.LayoutIds;
import com.app.ui.ViewIds;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalAccount;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalHome;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import java.util.List;

public class TidalHomeAdapter extends RecyclerView.Adapter<TidalHomeAdapter.TidalHomeViewHolder> {
    /**
     * Compared case-insensitively. A null category matches neither named category and takes the
     * image-tile path.
     */
    private String category;
    private List<TidalHeader> dataList;
    /**
     * Host that new pages are pushed from, and whose context is used to load tile images.
     */
    private Fragment fragment;

    public class TidalHomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView iconView;
        public View rootLayout;
        public TextView titleView;

        public TidalHomeViewHolder(View view) {
            super(view);
            this.rootLayout = view.findViewById(ViewIds.tidal_home_item);
            this.iconView = (ImageView) view.findViewById(ViewIds.tidal_home_icon);
            this.coverView = (ImageView) view.findViewById(ViewIds.tidal_home_cover);
            this.titleView = (TextView) view.findViewById(ViewIds.tidal_home_title);
        }
    }

    public TidalHomeAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The same drawable serves as placeholder and error image, so a tile shows it both while
     * loading and after a failed load. A new config is built on every bind.
     */
    private ImageLoadConfig buildImageConfig(int resId) {
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig);
        builder.setCrossFade(false);
        builder.setAsBitmap(true);
        builder.setPlaceHolderResId(Integer.valueOf(resId));
        builder.setErrorResId(Integer.valueOf(resId));
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        return builder.build();
    }

    @Override
    public int getItemCount() {
        List<TidalHeader> list = this.dataList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns layout ids as view types. Only the gallery category gets its own layout, so
        // "Home" and every other category share item_new_tidal_home.
        if ("Home_Gallery".equalsIgnoreCase(this.category)) {
            return LayoutIds.item_new_tidal_home_gallery;
        }
        return LayoutIds.item_new_tidal_home;
    }

    public void setData(List<TidalHeader> list, String category) {
        this.dataList = list;
        this.category = category;
    }

    @Override
    public TidalHomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TidalHomeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final TidalHomeViewHolder tidalHomeViewHolder, final int position) {
        // A null entry returns before any view is touched, so the holder keeps whatever it showed
        // last.
        final TidalHeader tidalHeader = this.dataList.get(position);
        if (tidalHeader == null) {
            return;
        }
        tidalHomeViewHolder.titleView.setText(tidalHeader.getHeadTitle());
        // Reset on every bind, because Home rows without an image hide the icon and holders are
        // recycled.
        tidalHomeViewHolder.iconView.setVisibility(View.VISIBLE);
        if ("Home".equalsIgnoreCase(this.category)) {
            // In Home, getImage holds a drawable resource id. A value that is not an Integer is
            // passed on as -1.
            if (tidalHeader.getImage() == null) {
                tidalHomeViewHolder.iconView.setVisibility(View.GONE);
            } else {
                int iconRes = -1;
                if (tidalHeader.getImage() instanceof Integer) {
                    iconRes = ((Integer) tidalHeader.getImage()).intValue();
                }
                tidalHomeViewHolder.iconView.setImageResource(iconRes);
            }
            tidalHomeViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // An entry without an icon opens the common page with both flags true, unlike
                    // the other common-page entries, which pass false as the second flag.
                    if (tidalHeader.getImage() == null) {
                        FragTidalCommon fragTidalCommon = new FragTidalCommon();
                        TidalHeader clone = tidalHeader.clone();
                        TidalPlayItem tidalPlayItem = new TidalPlayItem();
                        tidalPlayItem.setTrackName(clone.getHeadTitle());
                        // Example: a header titled Rising gives a play item named Rising with the
                        // id "TIDAL Rising".
                        tidalPlayItem.setTrackId("TIDAL " + clone.getHeadTitle());
                        tidalPlayItem.isNullHeader = true;
                        clone.setFatherPlayItem(tidalPlayItem);
                        fragTidalCommon.setHeader(clone, true, true);
                        FragmentNavigator.pushFragment(TidalHomeAdapter.this.fragment, fragTidalCommon, true);
                    } else if (tidalHeader.isHomeData()) {
                        // The home entries open their page by position.
                        switch (position) {
                            case 0:
                            case 2:
                            case 3:
                            case 4:
                                FragTidalHome fragTidalHome = new FragTidalHome();
                                fragTidalHome.setHeader(tidalHeader);
                                FragmentNavigator.pushFragment(TidalHomeAdapter.this.fragment, fragTidalHome, true);
                                return;
                            case 1:
                                FragTidalCommon fragTidalCommon = new FragTidalCommon();
                                TidalHeader clone = tidalHeader.clone();
                                TidalPlayItem tidalPlayItem = new TidalPlayItem();
                                tidalPlayItem.setTrackName(clone.getHeadTitle());
                                tidalPlayItem.setTrackId("TIDAL " + clone.getHeadTitle());
                                tidalPlayItem.isNullHeader = true;
                                clone.setFatherPlayItem(tidalPlayItem);
                                fragTidalCommon.setHeader(clone, false, false);
                                FragmentNavigator.pushFragment(TidalHomeAdapter.this.fragment, fragTidalCommon, true);
                                return;
                            case 5:
                                FragTidalAccount fragTidalAccount = new FragTidalAccount();
                                FragmentNavigator.pushFragment(TidalHomeAdapter.this.fragment, fragTidalAccount, true);
                                return;
                            default:
                                return;
                        }
                    } else {
                        FragTidalMyMusic fragTidalMyMusic = new FragTidalMyMusic();
                        TidalHeader clone = tidalHeader.clone();
                        // The clone's head id is replaced by the header's layout type before the
                        // My Music page receives it.
                        clone.setHeadId(tidalHeader.getLayoutType());
                        TidalPlayItem tidalPlayItem = new TidalPlayItem();
                        // Name and id get the same prefix, so a title Mixes gives "TIDAL My music
                        // Mixes" for both.
                        tidalPlayItem.setTrackName("TIDAL My music " + clone.getHeadTitle());
                        tidalPlayItem.setTrackId("TIDAL My music " + clone.getHeadTitle());
                        tidalPlayItem.isNullHeader = true;
                        clone.setFatherPlayItem(tidalPlayItem);
                        fragTidalMyMusic.setHeader(clone);
                        FragmentNavigator.pushFragment(TidalHomeAdapter.this.fragment, fragTidalMyMusic, true);
                    }
                }
            });
            // Home rows stop here and never reach the image-tile sizing and loading below.
            return;
        }
        // Each tile is half the screen width in pixels. Example: a 1080 px screen gives 540 x 540
        // for a mood tile and 540 x 360 otherwise, since (540*2)/3 is 360.
        int width = AppContext.backButton.getDisplayMetrics().widthPixels / 2;
        int placeholderRes = DrawableIds.sourcemanage_tidalhome_019;
        // A non-empty path containing "moods/" marks a mood entry. This one test picks the
        // placeholder, the tile shape and the flag passed to the common page.
        boolean isMood = !TextUtils.isEmpty(tidalHeader.getPath()) && tidalHeader.getPath().contains("moods/");
        // Mood covers are square, the others are 3:2.
        int height = width;
        if (!isMood) {
            placeholderRes = DrawableIds.sourcemanage_tidalhome_014;
            height = (width * 2) / 3;
        }
        // Icon and cover views are both sized to the same tile dimensions.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        tidalHomeViewHolder.iconView.setLayoutParams(layoutParams);
        tidalHomeViewHolder.coverView.setLayoutParams(layoutParams);
        String imageUrl = "";
        // Outside Home, getImage holds a URL string. Any other value is passed to GlideLoader as
        // an empty string.
        if (tidalHeader.getImage() instanceof String) {
            imageUrl = (String) tidalHeader.getImage();
        }
        GlideLoader.loadImage(this.fragment.getContext(), tidalHomeViewHolder.iconView, imageUrl, buildImageConfig(placeholderRes), null);
        final boolean moodPage = isMood;
        tidalHomeViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragTidalCommon fragTidalCommon = new FragTidalCommon();
                TidalHeader clone = tidalHeader.clone();
                TidalPlayItem tidalPlayItem = new TidalPlayItem();
                tidalPlayItem.setTrackName(clone.getHeadTitle());
                tidalPlayItem.setTrackId("TIDAL " + clone.getHeadTitle());
                tidalPlayItem.isNullHeader = true;
                clone.setFatherPlayItem(tidalPlayItem);
                // The second flag is always false for tiles; the third is true only for mood
                // tiles.
                fragTidalCommon.setHeader(clone, false, moodPage);
                FragmentNavigator.pushFragment(TidalHomeAdapter.this.fragment, fragTidalCommon, true);
            }
        });
    }
}
