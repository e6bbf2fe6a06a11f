/*
 * Binds one full-width row whose layout, thumbnail size and tap action depend on the list header's
 * item type and head type and on its search and add-to-playlist flags. Item types 1 and 3 show a
 * larger thumbnail, plus track count and creator unless the list is search data. Type 2 shows the
 * artist. Every other type is laid out as a track, with a duration, a more button and a highlight
 * for the playing track. A tap either hands the item to the listener (add to playlist, or play for
 * type 5) or pushes a detail page from the host fragment.
 */
package com.i.m.tidal.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.common.AppContext;
import com.i.dialog.DialogUtils;
import com.renlatra.auth.TidalContext;
import com.app.music.R;
import com.app.music.listener.TidalItemListener;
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

import java.util.ArrayList;
import java.util.List;

public class TidalIntactHolder extends BaseViewHolder {
    private TextView title;
    private TextView position;
    private TextView tracksCount;
    private TextView description;
    private TextView duration;
    private ImageView moreButton;
    private Fragment fragment;
    /**
     * Receives more, add-to-playlist and play events; when it is null, those actions are skipped.
     */
    private TidalItemListener listener;
    private RelativeLayout container;
    private ImageView icon;


    public TidalIntactHolder(Fragment fragment, final View view, TidalItemListener listener) {
        super(view);
        this.fragment = fragment;
        this.listener = listener;
        icon = (ImageView)view.findViewById(R.id.item_tidal_intact_icon);
        title = (TextView)view.findViewById(R.id.item_tidal_intact_title);
        position = (TextView)view.findViewById(R.id.item_tidal_intact_pos);
        tracksCount = (TextView)view.findViewById(R.id.item_tidal_intact_tracks_count);
        description = (TextView)view.findViewById(R.id.item_tidal_intact_des);
        duration = (TextView)view.findViewById(R.id.tidal_music_duration);
        moreButton = (ImageView)view.findViewById(R.id.tidal_intact_more);
        container = (RelativeLayout)view.findViewById(R.id.item_tidal_intact_ll);
    }

    /**
     * Uses the same drawable for placeholder and error on top of the default config. It is built
     * per bind because the drawable depends on the item type.
     */
    private ImageLoadConfig buildImageConfig(int sourceConfig) {
        ImageLoadConfig.Builder config = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig);
        config.setCrossFade(false);
        config.setAsBitmap(true);
        config.setPlaceHolderResId(sourceConfig);
        config.setErrorResId(sourceConfig);
        config.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        return config.build();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void bind(final LPPlayMusicList allList, final int index) {
        if(allList == null || allList.getList() == null) {
            return;
        }
        // Without a host fragment, the click handler could neither hide the keyboard nor push a
        // page, so nothing is bound.
        if(fragment == null) {
            return;
        }
        final TidalHeader tidalHeader = (TidalHeader) allList.getHeader();
        final TidalPlayItem item = (TidalPlayItem) allList.getList().get(index);
        int defaultImage = R.drawable.sourcemanage_tidalhome_013;
        DisplayMetrics displayMetrics = AppContext.resources.getDisplayMetrics();
        // The default thumbnail is square and a seventh of the screen wide; 1080 pixels gives 154
        // by 154 after integer division.
        int height, width = displayMetrics.widthPixels / 7;
        boolean privatePlaylist = false;
        if (tidalHeader.getItemType() == 1 || tidalHeader.getItemType() == 3) {
            defaultImage = tidalHeader.getItemType() == 1 ? R.drawable.sourcemanage_tidalhome_012 : R.drawable.sourcemanage_tidalhome_014;
            duration.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            // Search results hide the track count and the creator; lists that are not search data
            // show both.
            tracksCount.setVisibility(tidalHeader.isSearchData() ? View.GONE : View.VISIBLE);
            description.setVisibility(tidalHeader.isSearchData() ? View.GONE : View.VISIBLE);
            if(!tidalHeader.isSearchData()) {
                tracksCount.setText(item.numberOfTracks + " " + AppContext.getString(R.string.new_tidal_tracks) +
                        "(" + TimeUtils.formatDuration(item.getTrackDuration()) + ")");
                description.setText(item.publicPlaylist ?
                        AppContext.getString(R.string.new_tidal_Created_by_TIDAL) : AppContext.getString(R.string.new_tidal_Created_by_me));
                // A playlist not marked public counts as private; search data always leaves this
                // false.
                privatePlaylist = !item.publicPlaylist;
            }
            // Types 1 and 3 get a larger 4:3 thumbnail: 1080/4 = 270 wide, then 270/4*3 = 67*3 =
            // 201 high, so the early division drops a few pixels.
            height = width = displayMetrics.widthPixels / 4;
            height = height / 4 * 3;
        } else {
            height = width;
            if(tidalHeader.getItemType() == 2) {
                tracksCount.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                description.setVisibility(View.VISIBLE);
                description.setText(item.getTrackArtist());

            } else {
                // Any item type other than 1, 2 and 3 falls through to this track layout.
                defaultImage = R.drawable.sourcemanage_tidalhome_018;
                //适配template
                tracksCount.setVisibility(View.GONE);
                description.setVisibility(View.VISIBLE);
                duration.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                description.setText(item.getTrackArtist());
                duration.setText(TimeUtils.formatDuration(item.getTrackDuration()));
                // A new listener is attached on each bind so that it captures this row's item and
                // index.
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cloned header carries this item's search URL and the current quality
                        // from the shared context before it goes to the listener.
                        TidalHeader mHeader = tidalHeader.clone();
                        mHeader.setSearchUrl(item.currentSearchUrl);
                        mHeader.setQuality(String.valueOf(TidalContext.getInstance().getQuality()));
                        // A path shaped like users/…/tracks gets a fixed title; an empty path
                        // skips the check.
                        if (!TextUtils.isEmpty(mHeader.getPath()) && mHeader.getPath().startsWith("users/") && mHeader.getPath().endsWith("/tracks")) {
                            mHeader.setHeadTitle("My Music Tracks");
                        }

                        if(TidalIntactHolder.this.listener != null) {
                            TidalIntactHolder.this.listener.onMoreClicked(mHeader, item, index);
                        }

                    }
                });

                // The title is highlighted when the item id matches the playing id, ignoring case.
                // An empty id on either side always gives the normal color.
                if (!TextUtils.isEmpty(item.getTrackId()) && !TextUtils.isEmpty(AppContext.playingTrackId)
                        && item.getTrackId().equalsIgnoreCase(AppContext.playingTrackId)) {
                    title.setTextColor(AppContext.resources.getColor(R.color.color_tidal_checked));
                } else {
                    title.setTextColor(AppContext.resources.getColor(R.color.color_tidal_normal));
                }
            }
        }
        if(tidalHeader.getHeadType() == 2 || tidalHeader.getHeadType() == 3) {//展示下标
            icon.setVisibility(View.GONE);
            position.setVisibility(View.VISIBLE);
            // Positions are one-based, so index 0 shows 1.
            position.setText(String.valueOf(index + 1));
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            icon.setLayoutParams(layoutParams);
            // Loads through the shared context's Context rather than the fragment's.
            GlideLoader.loadImage(TidalContext.getInstance().getContext(), icon, item.getTrackImage(), buildImageConfig(defaultImage), null);
        }
        title.setText(item.getTrackName());
        // privatePlaylist is reassigned above, so the anonymous listener can only capture this
        // final copy.
        final boolean isPrivatePlaylist = privatePlaylist;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.hideKeyboard(fragment.getActivity());
                // Add-to-playlist mode wins over every item type: the tap only reports the item's
                // uuid and the header's item ids.
                if(tidalHeader.isAddToPlaylists()) {
                    if(TidalIntactHolder.this.listener != null) {
                        TidalIntactHolder.this.listener.onAddToPlaylist(item.uuid, tidalHeader.getItemsIds());
                    }
                } else if(tidalHeader.getItemType() == 5) {
                    if(TidalIntactHolder.this.listener != null) {
                        // Builds a one-item list for playback. The account is copied, and the
                        // header is a clone with this item's search URL and the current quality.
                        // The index stays the row's position in the full list, even though the new
                        // list holds only the item's clone.
                        LPPlayMusicList musicList = new LPPlayMusicList();
                        musicList.setAccount(allList.getAccount());
                        TidalHeader mHeader = tidalHeader.clone();
                        mHeader.setSearchUrl(item.currentSearchUrl);
                        mHeader.setQuality(String.valueOf(TidalContext.getInstance().getQuality()));
                        // When the flag is on, the title becomes the item name, a dash and the old
                        // title, e.g. Song-Mix.
                        if (AppContext.showTrackNameInTitle) {
                            mHeader.setHeadTitle(item.getTrackName() + "-" + mHeader.getHeadTitle());
                        }
                        musicList.setHeader(mHeader);
                        musicList.setIndex(index);
                        List newData = new ArrayList<>();
                        newData.add(item.clone());
                        musicList.setList(newData);
                        TidalIntactHolder.this.listener.onPlay(musicList, item);
                    }
                } else if(tidalHeader.getItemType() == 1) {
                    FragTidalPlaylistDetail fragment = new FragTidalPlaylistDetail();
                    fragment.setPlayItem(item);
                    // Only private playlists hand the listener on to the detail page.
                    if(isPrivatePlaylist) {
                        fragment.setItemListener(TidalIntactHolder.this.listener);
                    }
                    FragmentNavigator.pushFragment(TidalIntactHolder.this.fragment, fragment, true);
                } else {
                    // All remaining types open the common page with a cloned header retitled to
                    // the item and holding the item as its parent.
                    FragTidalCommon fragment =  new FragTidalCommon();
                    TidalHeader mHeader =  tidalHeader.clone();
                    mHeader.setHeadTitle(item.getTrackName());
                    mHeader.setFatherPlayItem(item);
                    fragment.setHeader(mHeader, false, false);
                    fragment.setPlayItem(item);
                    FragmentNavigator.pushFragment(TidalIntactHolder.this.fragment, fragment, true);
                }
            }
        });
    }



}
