/*
 * Binds one card in a gallery whose look depends on the list header's item type. Type 1 gets a
 * playlist placeholder, a 3:2 image and a subtitle of track count plus duration. Type 2 gets a
 * square image with the artist as subtitle. Type 3 gets a square image loaded through the round
 * config, with no subtitle. Other types get a square image and leave the subtitle untouched. A tap
 * opens a playlist detail page for type 1, and a common page built from a cloned header for every
 * other type.
 */
package com.i.m.tidal.viewholder;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.common.AppContext;
import com.i.dialog.DialogUtils;
import com.app.music.R;
import com.app.music.util.TimeUtils;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalPlaylistDetail;

public class TidalGalleryHolder extends BaseViewHolder {

    private TextView title;
    private TextView subtitle;
    private TextView explicitLabel;
    private TextView masterLabel;

    private Fragment fragment;
    private LinearLayout container;

    private ImageView icon;

    public TidalGalleryHolder(Fragment fragment, final View view) {
        super(view);
        this.fragment = fragment;
        this.container = (LinearLayout)view.findViewById(R.id.item_tidal_gallery_ll);

        this.icon = (ImageView)view.findViewById(R.id.item_tidal_gallery_icon);
        this.title = (TextView)view.findViewById(R.id.item_tidal_gallery_title);

        this.subtitle = (TextView)view.findViewById(R.id.item_tidal_gallery_sub_title);
        this.explicitLabel = (TextView)view.findViewById(R.id.item_tidal_gallery_explicit);
        this.masterLabel = (TextView)view.findViewById(R.id.item_tidal_gallery_master);
    }

    /**
     * Derives a config from the given base (default or round), using one drawable as both
     * placeholder and error image. A new config is built on each bind because both inputs vary
     * with the item type.
     */
    private ImageLoadConfig buildImageConfig(int sourceConfig, ImageLoadConfig orig) {
        ImageLoadConfig.Builder config = ImageLoadConfig.parseBuilder(orig);
        config.setCrossFade(false);
        config.setAsBitmap(true);
        config.setPlaceHolderResId(sourceConfig);
        config.setErrorResId(sourceConfig);
        config.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        return config.build();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void bind(final LPPlayMusicList allList, int index) {
        if(allList == null || allList.getList() == null) {
            return;
        }
        final TidalPlayItem item = (TidalPlayItem) allList.getList().get(index);
        // The header's item type decides both the layout below and the page the click handler
        // opens.
        final TidalHeader tidalHeader = (TidalHeader) allList.getHeader();

        title.setText(item.getTrackName());
        //适配template
        int defaultImage = R.drawable.sourcemanage_tidalhome_013;
        ImageLoadConfig origConfig = GlideLoader.defaultConfig;
        DisplayMetrics displayMetrics = AppContext.resources.getDisplayMetrics();
        // Width is two fifths of the screen, dividing first: 1080 pixels gives 1080/5*2 = 432.
        int height, width = displayMetrics.widthPixels / 5 * 2;
        if (tidalHeader.getItemType() == 1) {
            defaultImage = R.drawable.sourcemanage_tidalhome_012;
            // Playlist cards are shorter than wide: 432/3*2 = 288, a 3:2 image.
            height = width / 3 * 2;
            subtitle.setText(item.numberOfTracks + " " + AppContext.getString(R.string.new_tidal_tracks) +
                    "(" + TimeUtils.formatDuration(item.getTrackDuration()) + ")");
        } else {
            height = width;
            if(tidalHeader.getItemType() == 2) {
                //描述是艺术家名字
                subtitle.setText(item.getTrackArtist());
            } else if(tidalHeader.getItemType() == 3) {
                subtitle.setVisibility(View.GONE);
                defaultImage = R.drawable.tidal_round_pic;
                // Swaps the base config so the image loads through the round variant, matching the
                // round placeholder set above.
                origConfig = GlideLoader.roundConfig;
            }
        }

        // Both badges are set to visible or gone on every bind, so a recycled card never keeps
        // another item's labels.
        explicitLabel.setVisibility(item.explicit ? View.VISIBLE : View.GONE);
        masterLabel.setVisibility(item.isMaster ? View.VISIBLE : View.GONE);
        //拉伸图片
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // The icon gets fresh params with the computed size on each bind.
        icon.setLayoutParams(layoutParams);
        GlideLoader.loadImage(fragment.getContext(), icon, item.getTrackImage(), buildImageConfig(defaultImage, origConfig), null);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.hideKeyboard(fragment.getActivity());
                // Item type 1 opens the playlist detail page with only the item; the header is not
                // passed on.
                if(tidalHeader.getItemType() == 1) {
                    FragTidalPlaylistDetail fragment = new FragTidalPlaylistDetail();
                    fragment.setPlayItem(item);
                    FragmentNavigator.pushFragment(TidalGalleryHolder.this.fragment, fragment, true);
                } else {
                    // Other types get a cloned header retitled with the item name and holding the
                    // item as its parent. The local fragment shadows the field, so the qualified
                    // field is the host the page is pushed from.
                    TidalHeader mHeader =  tidalHeader.clone();
                    mHeader.setHeadTitle(item.getTrackName());
                    mHeader.setFatherPlayItem(item);
                    FragTidalCommon fragment =  new FragTidalCommon();
                    fragment.setHeader(mHeader, false, false);
                    fragment.setPlayItem(item);
                    FragmentNavigator.pushFragment(TidalGalleryHolder.this.fragment, fragment, true);
                }
            }
        });
    }
}
