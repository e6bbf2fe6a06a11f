/*
 * A full-screen bottom popup of actions for a play list, built and shown in one step by the static
 * show method. The constructor inflates the layout, applies each row's visibility from
 * MoreItemVisibility, loads the first track's cover, title and artist, and reads the liked state
 * on the main looper. A tap on any row hands the play list to the launcher in AppContext, or opens
 * another popup after a short delay, and then dismisses this popup through a posted runnable. When
 * AppContext.launcher is null, the favorite, play, other-device and preset actions do nothing
 * except close the popup.
 */
package com.zentalia.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lpms.core.AppContext;
import com.lpms.core.PlaybackLauncher;
import com.lpms.model.MoreItemVisibility;
import com.sdk.base.util.CipherUtils;
import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.DrawableRes;
import com.zentalia.lpmsrecyclerview.IdRes;
import com.zentalia.lpmsrecyclerview.LayoutRes;
import com.zentalia.lpmsrecyclerview.StyleRes;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;

public class MorePopupWindow extends PopupWindow implements View.OnClickListener {
    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView muzoFavoriteView;
    private TextView muzoPlaylistView;
    private TextView sourceFavoriteView;
    private TextView sourcePlaylistView;
    private TextView nextToPlayView;
    private TextView playView;
    private TextView playAnotherDeviceView;
    private TextView presetView;
    private TextView cancelView;
    private View muzoContainer;

    private Fragment fragment;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The list that every action receives; only its first item supplies the cover, title, artist
     * and track id.
     */
    private final LPPlayMusicList playList;
    /**
     * Set asynchronously by refreshLikeState and read in onClick to choose between adding and
     * removing the favorite.
     */
    private boolean liked;
    private View contentView;

    private ImageLoadConfig imageLoadConfig;

    /**
     * The fragment must be attached and have a view, because its context inflates the layout and
     * its view anchors showAtLocation.
     */
    private MorePopupWindow(Fragment fragment, LPPlayMusicList playList, MoreItemVisibility moreItemVisibility) {
        super(fragment.getContext());
        CipherUtils.logLong("lpmscommonui", "LPMSMorePopupWindow : current music list = " + JsonParser2.toJson(playList));
        this.fragment = fragment;
        this.playList = playList;
        playList.getHeader();
        playList.getAccount();

        contentView = LayoutInflater.from(fragment.getContext()).inflate(LayoutRes.pop_lpms_more, null);

        setContentView(contentView);

        // With a null background, full-screen size and focus, the popup covers the screen and
        // takes touches and key events, while outside touches do not dismiss it.
        setBackgroundDrawable(null);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        setAnimationStyle(StyleRes.dlg_favorite_anim_style);
        bindViews(moreItemVisibility);
        setClickListeners();
        buildImageConfig();
        bindData();
        // The popup shows itself, so callers never hold a reference to it; the window alone keeps
        // it on screen.
        showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    public static void show(Fragment fragment, LPPlayMusicList playMusicList, MoreItemVisibility moreItemVisibility) {
        new MorePopupWindow(fragment, playMusicList, moreItemVisibility);
    }

    private void bindViews(MoreItemVisibility moreItemVisibility) {
        coverView = contentView.findViewById(IdRes.more_cover);
        titleView = contentView.findViewById(IdRes.more_title);
        subtitleView = contentView.findViewById(IdRes.more_subtitle);
        muzoFavoriteView = contentView.findViewById(IdRes.lpms_more_add_to_muzo_favorite);
        muzoPlaylistView = contentView.findViewById(IdRes.lpms_more_add_to_muzo_playlist);
        contentView.findViewById(IdRes.lpms_more_source_container);
        muzoContainer = contentView.findViewById(IdRes.lpms_more_muzo_container);
        sourceFavoriteView = contentView.findViewById(IdRes.lpms_more_add_to_source_favorite);
        sourcePlaylistView = contentView.findViewById(IdRes.lpms_more_add_to_source_playlist);
        nextToPlayView = contentView.findViewById(IdRes.lpms_more_next_to_play);
        playView = contentView.findViewById(IdRes.lpms_more_play);
        playAnotherDeviceView = contentView.findViewById(IdRes.lpms_more_play_another_device);
        presetView = contentView.findViewById(IdRes.lpms_more_preset);
        cancelView = contentView.findViewById(IdRes.more_cancel);

        // Each field is passed straight to setVisibility, so it must hold a View visibility
        // constant such as VISIBLE or GONE.
        muzoFavoriteView.setVisibility(moreItemVisibility.muzoFavoriteVisibility);
        muzoPlaylistView.setVisibility(moreItemVisibility.muzoPlaylistVisibility);
        sourceFavoriteView.setVisibility(moreItemVisibility.sourceFavoriteVisibility);
        sourcePlaylistView.setVisibility(moreItemVisibility.sourcePlaylistVisibility);
        nextToPlayView.setVisibility(moreItemVisibility.nextToPlayVisibility);
        playView.setVisibility(moreItemVisibility.playVisibility);
        playAnotherDeviceView.setVisibility(moreItemVisibility.playAnotherDeviceVisibility);
        presetView.setVisibility(moreItemVisibility.presetVisibility);

        // When no launcher is set, the muzo container keeps the visibility from the layout.
        PlaybackLauncher launcher = AppContext.launcher;
        if (launcher != null) {
            muzoContainer.setVisibility(launcher.isMuzoEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    private void setClickListeners() {
        muzoFavoriteView.setOnClickListener(this);
        muzoPlaylistView.setOnClickListener(this);
        sourceFavoriteView.setOnClickListener(this);
        sourcePlaylistView.setOnClickListener(this);
        nextToPlayView.setOnClickListener(this);
        playView.setOnClickListener(this);
        playAnotherDeviceView.setOnClickListener(this);
        presetView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Returns the first item's artist when trackArtist is true and its name otherwise, and "" for
     * a null or empty list, so the text views are never given null from this branch.
     */
    private String getTrackText(boolean trackArtist) {
        if (playList.getList() != null && !playList.getList().isEmpty())
            return trackArtist ? ((LPPlayItem) playList.getList().get(0)).getTrackArtist() : ((LPPlayItem) playList.getList().get(0)).getTrackName();

        return "";
    }


    private void bindData() {
        GlideLoader.load(fragment.getContext(), coverView, getCoverUrl(), imageLoadConfig, null);
        titleView.setText(getTrackText(false));
        subtitleView.setText(getTrackText(true));
        refreshLikeState();
    }

    private String getCoverUrl() {
        if (playList.getList() != null && !playList.getList().isEmpty())
            return ((LPPlayItem) playList.getList().get(0)).getTrackImage();
        return "";
    }

    /**
     * Posted to the main looper, so liked is still false if a click arrives before this runs; it
     * also makes the favorite row visible whatever MoreItemVisibility said.
     */
    private void refreshLikeState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                liked = AppContext.launcher != null && AppContext.launcher.isLiked(playList);
                muzoFavoriteView.setVisibility(View.VISIBLE);
                // Only the liked case changes the icon and label; otherwise the layout's own add
                // text and icon stay.
                if (liked){
                    muzoFavoriteView.setCompoundDrawablesWithIntrinsicBounds(AppContext.appResources.getDrawable(DrawableRes.lpms_icon_liked), null, null, null);
                    muzoFavoriteView.setText("Delete from muzo favorites");
                }
            }
        });
    }

    private String getPlayingTrackId() {
        if (playList != null) {
            // Returns "" for a null list, an empty list or a null first item, otherwise the first
            // item's track id, which play uses to pick the starting track.
            return playList.getList() == null || playList.getList().isEmpty() || playList.getList().get(0) == null ? "" : ((LPPlayItem) playList.getList().get(0)).getTrackId();
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch, including the empty ones for next-to-play and source favorite or playlist,
        // falls through to dismissPopup, so any tap closes the popup.
        int vId = v.getId();
        if (vId == IdRes.lpms_more_add_to_muzo_favorite) {
            if (AppContext.launcher != null) {
                if (liked) {
                    AppContext.launcher.removeFromMuzoFavorite(playList);
                } else {
                    AppContext.launcher.addToMuzoFavorite(playList);
                }
            }
        } else if (vId == IdRes.lpms_more_add_to_muzo_playlist) {
            // The playlist popup opens 200 ms later, after the already posted dismiss has closed
            // this one, and it anchors to the fragment's root view.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new PlaylistPopupWindow(fragment, playList).showAsDropDown(fragment.getView().getRootView());
                }
            }, 200);
        } else if (vId == IdRes.lpms_more_next_to_play) {
        } else if (vId == IdRes.lpms_more_play) {
            if (AppContext.launcher != null) {
                AppContext.launcher.play(fragment.getActivity(), playList, getPlayingTrackId());
            }
        } else if (vId == IdRes.lpms_more_add_to_source_favorite) {
        } else if (vId == IdRes.lpms_more_add_to_source_playlist) {

        } else if (vId == IdRes.lpms_more_play_another_device) {
            if (AppContext.launcher != null) {
                AppContext.launcher.playOnAnotherDevice(fragment, playList);
            }
        } else if (vId == IdRes.lpms_more_preset) {
            // When presets are available the launcher adds the list directly; otherwise
            // ResponseCallback.showPreset runs after the same 200 ms delay used for the playlist
            // popup.
            if (AppContext.presetAvailable) {
                if (AppContext.launcher != null) {
                    AppContext.launcher.addToPreset(fragment, playList);
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResponseCallback.showPreset(fragment, playList);
                    }
                }, 200);
            }
        }

        dismissPopup();
    }

    /**
     * Posting the dismiss lets the click handling finish first, and keeps it ahead of the 200 ms
     * delayed runnables queued on the same handler.
     */
    private void dismissPopup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * The cover is cropped to a circle without a fade, uses play_cover as both placeholder and
     * error image, and caches the source image on disk.
     */
    private void buildImageConfig() {
        ImageLoadConfig.Builder builder = ImageLoadConfig.builder(GlideLoader.loaderContext);
        builder.setCircleCrop(true);
        builder.setCrossFade(false);
        builder.setCacheEnabled(true);
        builder.setErrorRes(Integer.valueOf(DrawableRes.play_cover));
        builder.setPlaceholderRes(Integer.valueOf(DrawableRes.play_cover));
        builder.setDiskCache(ImageLoadConfig.DiskCache.SOURCE);
        imageLoadConfig = builder.build();
    }

}
