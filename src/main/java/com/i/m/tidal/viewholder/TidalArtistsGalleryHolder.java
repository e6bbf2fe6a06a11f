/*
 * Binds one artist tile in a gallery: bind sizes the icon and cover from the screen width, sets
 * the title and loads the item's image with a config built once in the constructor, then wires a
 * tap that opens a common detail page for that artist. The tap path depends on the list's header,
 * so tiles from a list without a header show their content but do nothing when tapped.
 */
package com.i.m.tidal.viewholder;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.common.AppContext;
import com.i.dialog.DialogUtils;
import com.app.music.R;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalCommon;

public class TidalArtistsGalleryHolder  extends BaseViewHolder {

    private View item;
    private ImageView icon;
    private ImageView cover;
    private TextView title;
    private Fragment fragment;
    private ImageLoadConfig imageConfig;


    public TidalArtistsGalleryHolder(Fragment fragment, final View view) {
        super(view);
        this.fragment = fragment;
        this.item = view.findViewById(R.id.tidal_artists_gallery_item);

        this.icon = (ImageView)view.findViewById(R.id.tidal_artists_gallery_icon);
        this.cover = (ImageView)view.findViewById(R.id.tidal_artists_gallery_cover);
        this.title = (TextView)view.findViewById(R.id.tidal_artists_gallery_title);

        // The image config does not depend on the item, so it is built once per holder and reused
        // on every bind.
        initImageConfig();
    }


    private void initImageConfig() {
        ImageLoadConfig.Builder config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig);
        config.setCrossFade(false);
        config.setAsBitmap(true);
        // The same drawable is shown while the image loads and again if the load fails.
        config.setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_014);
        config.setErrorResId(R.drawable.sourcemanage_tidalhome_014);
        config.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        this.imageConfig = config.build();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void bind(final LPPlayMusicList list, int position) {
        // A null list or inner list returns early, leaving the views with whatever this recycled
        // holder last showed.
        if(list == null || list.getList() == null) {
            return;
        }
        final TidalPlayItem playItem = (TidalPlayItem) list.getList().get(position);
        DisplayMetrics displayMetrics = AppContext.resources.getDisplayMetrics();
        // Each tile is half the screen wide and a third of it tall; a 1080-pixel-wide screen gives
        // 540 by 360. The same params object goes to both icon and cover, so both get that size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 2, displayMetrics.widthPixels / 3);
        this.icon.setLayoutParams(params);
        this.cover.setLayoutParams(params);
        this.title.setText(playItem.getTrackName());
        // Only the icon is loaded with the item's image here.
        GlideLoader.loadImage(fragment.getContext(), icon, playItem.getTrackImage(), imageConfig, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.getHeader() != null) {
                    DialogUtils.hideKeyboard(fragment.getActivity());
                    // The title and parent item below are set on the object returned by clone(),
                    // not on the list's own header.
                    TidalHeader mHeader = ((TidalHeader) list.getHeader()).clone();
                    mHeader.setHeadTitle(playItem.getTrackName());
                    mHeader.setFatherPlayItem(playItem);
                    FragTidalCommon fragment =  new FragTidalCommon();
                    fragment.setHeader(mHeader, false, false);
                    fragment.setPlayItem(playItem);
                    // The local fragment declared above shadows the field, so the qualified field
                    // is the host fragment the new page is pushed from.
                    FragmentNavigator.pushFragment(TidalArtistsGalleryHolder.this.fragment, fragment, true);
                }
            }
        });
    }
}
