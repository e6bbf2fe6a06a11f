/*
 * Shows a full-screen popup of actions for one track: a header with its cover, title and artist,
 * then rows that toggle a project favorite, remove the track from the current playlist, toggle the
 * track favorite, add it to a playlist, queue it to play next, or open its artist or album page.
 * Callers use the static show method, because the private constructor builds the popup and shows
 * it in one pass. In that pass it inflates the layout, finds the views, wires click listeners,
 * builds the image config, binds data and then shows the popup. bindData starts an asynchronous
 * fetch of favorite ids that sets isFavorite, and onClick later reads that flag to choose between
 * adding and removing. Each action ends in dismissLater, called either right after the action
 * starts or from a network callback.
 */
package com.zentalia.lpmstidalui.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renlatra.auth.TidalContext;
import com.app.auth.api.TidalUrls;
import com.app.auth.callback.TidalResultCallback;
import com.app.colors.R;
import com.app.colors.listener.ActionCallback;
import com.app.colors.sort.SortPrefs;
import com.sdk.base.util.CipherUtils;
import com.sdk.base.util.JsonParser2;
import com.app.core.AppContext;
import com.i.dialog.DialogUtils;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalCommon;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import java.util.ArrayList;
import java.util.List;

public class TidalMoreDialog extends PopupWindow implements View.OnClickListener {

    /**
     * header and item are shared with the pages this popup opens. The add-to-playlist and go-to
     * branches change header in place before passing it on, while play-next and the go-to pages
     * get clones of item.
     */
    private final TidalHeader header;
    private final TidalPlayItem item;
    private View contentView;
    /**
     * Its visibility is set from launcher support in bindData. For videos bindData returns before
     * reaching that line, so the layout's own visibility stays.
     */
    private View wrapperView;
    private TextView addToProjectFavoriteView, removeView, favoriteView, addToPlaylistView, playNextView, goToArtistView, goToAlbumView, cancelView;
    private ImageView coverView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageLoadConfig imageLoadConfig;
    private Fragment fragment;
    private RootFragment rootFragment;
    private FragmentActivity activity;
    private int containerId;
    /**
     * Bound to the main looper so that dismissing the popup and restyling rows run on the UI
     * thread even when a network callback triggers them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ActionCallback callback;
    /**
     * Passed to removePlaylistTrack and used as the list index in buildPlayList. Play-next uses
     * item.position instead.
     */
    private int position;
    /**
     * Stays false until the favorite-ids response contains this track id. A tap on the favorite
     * row before that response arrives therefore takes the add path.
     */
    private  boolean isFavorite;
    /**
     * Set inside the runnable posted by updateProjectFavoriteState, so it is only current after
     * that runnable has run.
     */
    private boolean isProjectFavorite;
    /**
     * Read once in the constructor. When it is false, bindData dims the play-next row and onClick
     * shows a toast instead of queueing.
     */
    private boolean projectAvailable;

    /**
     * The popup is built on the application context from AppContext, so the anchor view only
     * supplies the window token and position used by showAtLocation.
     */
    private TidalMoreDialog(View anchor, final TidalHeader header, final TidalPlayItem item, final int position, Fragment fragment, RootFragment rootFragment, FragmentActivity activity, int containerId, ActionCallback callback) {
        super(AppContext.context);
        this.fragment = fragment;
        this.rootFragment = rootFragment;
        this.activity = activity;
        this.containerId = containerId;
        this.header = header;
        this.item = item;
        this.position = position;
        this.callback = callback;
        contentView = LayoutInflater.from(AppContext.context).inflate(R.layout.pop_new_tidal_more, null);
        setContentView(contentView);

        // With a null background and both sizes at MATCH_PARENT, the inflated layout covers the
        // whole window. Outside touch is off and the popup is focusable.
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        // Computed before bindData, which reads it to decide whether play-next is dimmed.
        projectAvailable=AppContext.launcher!=null && AppContext.launcher.isAvailable();
        // call after contentView set
        initViews();
        bindClickListeners();
        // Must run before bindData, which passes imageLoadConfig to GlideLoader.
        initImageConfig();
        bindData();
        // Uses bottom gravity with zero offsets. Because the height is MATCH_PARENT, the content
        // fills the anchor's window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tidal_more_add_to_project_favorite) {
            // The project favorite toggles on isProjectFavorite. Each call gets a freshly built
            // list from buildPlayList, so add, remove and the earlier state query all describe the
            // same header copy, item and position.
            if (AppContext.launcher != null) {
                if (isProjectFavorite) {
                    AppContext.launcher.removeProjectFavorite(buildPlayList());
                } else {
                    AppContext.launcher.addProjectFavorite(buildPlayList());
                }
            }
        } else if (i == R.id.tidal_more_remove) {
            // Removal is a two-step chain. First it fetches the playlist's tracks using the order
            // saved in SortPrefs under tidal_playlist_tracks_order, then it passes that response,
            // together with position, to removePlaylistTrack. Each failure hides the loading
            // dialog and dismisses.
            if (callback != null) {
                DialogUtils.showLoading(activity, true, 10000L, AppContext.getString(R.string.new_tidal_Please_wait));
                TidalContext.getInstance().get(TidalUrls.playlistTracks(callback.getPlaylistId(),
                        SortPrefs.getOrder("tidal_playlist_tracks_order"),
                        0, 0), new TidalResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        DialogUtils.showLoading(activity, false, 10000L, "Please wait");
                        dismissLater();
                    }

                    @Override
                    public void onSuccess(String url, String content) {
                        TidalContext.getInstance().removePlaylistTrack(callback.getPlaylistId(), position, content, new TidalResultCallback() {
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                DialogUtils.showLoading(activity, false, 10000L, "Please wait");
                                dismissLater();
                            }

                            @Override
                            public void onSuccess(String url, String content) {
                                DialogUtils.showLoading(activity, false, 10000L, "Please wait");
                                dismissLater();
                                // onChanged is called only after a successful removal, so the host
                                // can reload the playlist.
                                callback.onChanged();
                            }
                        });
                    }
                });
                // The return skips the final dismissLater, leaving the popup open under the
                // loading dialog until a callback closes it. Without a callback this branch falls
                // through and the popup closes with nothing done.
                return;
            }
        } else if (i == R.id.tidal_more_favorite) {
            DialogUtils.showLoading(activity, true, 10000L, AppContext.getString(R.string.new_tidal_Please_wait));
            // The choice rests on isFavorite as set by bindData's fetch.
            if (isFavorite) {
                TidalContext.getInstance().removeFavorite("tracks", item.getTrackId(), new TidalResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        DialogUtils.showLoading(activity, false, 10000L, "Please wait");
                        dismissLater();
                        CipherUtils.showToast(AppContext.context, AppContext.getString(R.string.new_tidal_Delete_fail));
                    }

                    @Override
                    public void onSuccess(String url, String content) {
                        DialogUtils.showLoading(activity, false, 10000L, "Please wait");
                        dismissLater();
                        CipherUtils.showToast(AppContext.context, AppContext.getString(R.string.new_tidal_Delete_success));
                        // Only removal notifies the callback. The add path just shows a toast.
                        if (callback != null) {
                            callback.onChanged();
                        }
                    }
                });
            } else {
                TidalContext.getInstance().addFavorite("tracks", item.getTrackId(), new TidalResultCallback() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        DialogUtils.showLoading(activity, false, 10000L, "Please wait");
                        dismissLater();
                        CipherUtils.showToast(AppContext.context, AppContext.getString(R.string.new_tidal_Added_failed));
                    }

                    @Override
                    public void onSuccess(String url, String content) {
                        DialogUtils.showLoading(activity, false, 10000L, "Please wait");
                        dismissLater();
                        CipherUtils.showToast(AppContext.context, AppContext.getString(R.string.new_tidal_Added_successfully));
                    }
                });
            }
            return;
        } else if (i == R.id.tidal_more_add_to_playlist) {
            // This local shadows the fragment field, which is why the push below names
            // this.fragment.
            FragTidalMyMusic fragment = new FragTidalMyMusic();
            // Switches the shared header into add-to-playlist mode for this single track id, with
            // item type 1 and the layout type "intact". The opened page reads these values from
            // the header.
            header.setAddToPlaylists(true);
            header.setItemsIds(item.getTrackId());
            header.setItemType(1);
            header.setHeadTitle(AppContext.getString(R.string.new_tidal_My_Playlist));
            header.setLayoutType("intact");
            fragment.setHeader(header);
            // Without a root fragment the page is pushed over the host fragment. With one, the
            // page is added to the root's stack and the root is shown in containerId. The artist
            // and album branches follow the same rule.
            if (rootFragment == null) {
                FragmentNavigator.pushFragment(this.fragment, fragment, true);
            } else {
                fragment.setInRootFragment(true);
                rootFragment.addFragment(fragment);
                FragmentNavigator.show(activity, rootFragment, containerId, false);
            }
        } else if (i == R.id.tidal_more_play_next) {
            // The row stays clickable while dimmed, and a tap then only shows a toast. Otherwise a
            // one-item list of cloned header and item is queued, with its index taken from
            // item.position. For example, item.position 7 gives a single-entry list with index 7.
            if (!projectAvailable)
                CipherUtils.showToast(AppContext.context,AppContext.getString(R.string.new_tidal_Unable_to_complete_this_operation));
            else if (AppContext.launcher != null) {
                LPPlayMusicList list = new LPPlayMusicList();
                list.setAccount(TidalContext.getInstance().getAccount());
                list.setHeader(header.clone());
                List<LPPlayItem> playItems = new ArrayList<>();
                playItems.add(item.clone());
                list.setList(playItems);
                list.setIndex(item.position);
                AppContext.launcher.playNext(activity, list);
            }
        } else if (i == R.id.tidal_more_go_to_artist) {
            // Item type 3 and the artist name as title are written onto the shared header before
            // it is handed to the page.
            FragTidalCommon fragmentArtistAlbum = new FragTidalCommon();
            header.setHeadTitle(item.getTrackArtist());
            header.setItemType(3);
            fragmentArtistAlbum.setHeader(header, false, false);

            // The opened page gets a copy of the item whose track name is the artist name.
            TidalPlayItem artistItem = (TidalPlayItem) item.clone();
            artistItem.setTrackName(item.getTrackArtist());
            fragmentArtistAlbum.setPlayItem(artistItem);
            if (rootFragment == null) {
                FragmentNavigator.pushFragment(fragment, fragmentArtistAlbum, true);
            } else {
                fragmentArtistAlbum.setInRootFragment(true);
                rootFragment.addFragment(fragmentArtistAlbum);
                FragmentNavigator.show(activity, rootFragment, containerId, false);
            }
        } else if (i == R.id.tidal_more_go_to_album) {
            // Item type 2 and the album name as title are written onto the shared header.
            // setHeader is called after the clone here, which is harmless because the clone does
            // not read header.
            FragTidalCommon fragmentArtistAlbum = new FragTidalCommon();
            header.setHeadTitle(item.getAlbumName());
            header.setItemType(2);
            // As for the artist page, a copy gets the album name as its track name.
            TidalPlayItem albumItem = (TidalPlayItem) item.clone();
            albumItem.setTrackName(item.getAlbumName());
            fragmentArtistAlbum.setHeader(header, false, false);
            fragmentArtistAlbum.setPlayItem(albumItem);
            if (rootFragment == null) {
                FragmentNavigator.pushFragment(fragment, fragmentArtistAlbum, true);
            } else {
                fragmentArtistAlbum.setInRootFragment(true);
                rootFragment.addFragment(fragmentArtistAlbum);
                FragmentNavigator.show(activity, rootFragment, containerId, false);
            }
        }
        // Posted rather than immediate, so the dismiss runs after the click has been handled and
        // after any navigation started above.
        dismissLater();
    }

    /**
     * Visibility rules: the album row is hidden when there is no album id, and the remove row
     * appears only when the header marks the list as the user's own playlist. Play-next is hidden
     * when TidalContext says so, and is otherwise dimmed to 0.4 alpha if projectAvailable is
     * false.
     */
    private void bindData() {
        goToAlbumView.setVisibility(TextUtils.isEmpty(item.getAlbumId()) ? View.GONE : View.VISIBLE);
        GlideLoader.loadImage(AppContext.context, coverView, item.getTrackImage(), imageLoadConfig, null);
        titleView.setText(item.getTrackName());
        subtitleView.setText(item.getTrackArtist());
        removeView.setVisibility(header.isMyPlaylists() ? View.VISIBLE : View.GONE);
        if (TidalContext.getInstance().isPlayNextHidden()){
            playNextView.setVisibility(View.GONE);
        }else if (!projectAvailable){
            playNextView.setAlpha(0.4f);
        }
        // Videos lose the favorite row and return early, so neither the project-favorite state nor
        // the favorite-ids fetch happens for them.
        if (item.isVideo) {
            favoriteView.setVisibility(View.GONE);
            return;
        }
        wrapperView.setVisibility(AppContext.launcher != null && AppContext.launcher.isProjectFavoriteSupported() ? View.VISIBLE : View.GONE);
        updateProjectFavoriteState();
        // A failed fetch still calls updateFavoriteState, which shows the row in its default add
        // style because isFavorite is still false.
        DialogUtils.showLoading(activity, true, 10000L, AppContext.getString(R.string.new_tidal_Please_wait));
        TidalContext.getInstance().get(TidalUrls.favoriteIds(), new TidalResultCallback() {
            @Override
            public void onError(Exception e) {
                DialogUtils.showLoading(activity, false, 10000L, "");
                updateFavoriteState();
            }

            @Override
            public void onSuccess(String url, String content) {
                DialogUtils.showLoading(activity, false, 10000L, "");
                // The match is case-insensitive and stops at the first hit. For example, ids
                // ["123","456"] with itemId "456" set isFavorite to true. A null id list or an
                // empty track id leaves it false.
                List<String> ids = JsonParser2.fromJson(content, TidalFavoritesIds.class).getTRACK();
                String itemId = item.getTrackId();
                if (ids != null && !TextUtils.isEmpty(itemId)) {
                    for (String id : ids) {
                        if (itemId.equalsIgnoreCase(id)) {
                            isFavorite = true;
                            break;
                        }
                    }
                }
                updateFavoriteState();
            }
        });
    }

    private void initImageConfig() {
        // Starts from a copy of GlideLoader's default config. Cross-fade is turned off, the image
        // loads as a bitmap, the same song image serves as both placeholder and error image, and
        // the source is cached on disk.
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig);
        builder.setCrossFade(false);
        builder.setAsBitmap(true);
        builder.setPlaceHolderResId(R.mipmap.tidal_normal_song_image);
        builder.setErrorResId(R.mipmap.tidal_normal_song_image);
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        imageLoadConfig = builder.build();
    }

    private void initViews() {
        coverView = contentView.findViewById(R.id.tidal_more_dlg_pic);
        titleView = contentView.findViewById(R.id.tidal_more_dlg_title);
        subtitleView = contentView.findViewById(R.id.tidal_more_dlg_subtitle);

        wrapperView = contentView.findViewById(R.id.lpms_tidal_wrapper);
        addToProjectFavoriteView = contentView.findViewById(R.id.tidal_more_add_to_project_favorite);
        removeView = contentView.findViewById(R.id.tidal_more_remove);
        favoriteView = contentView.findViewById(R.id.tidal_more_favorite);
        addToPlaylistView = contentView.findViewById(R.id.tidal_more_add_to_playlist);
        playNextView = contentView.findViewById(R.id.tidal_more_play_next);
        goToArtistView = contentView.findViewById(R.id.tidal_more_go_to_artist);
        goToAlbumView = contentView.findViewById(R.id.tidal_more_go_to_album);
        cancelView = contentView.findViewById(R.id.more_cancel);
    }

    /**
     * The launcher check happens before posting, and the runnable reads the launcher again when it
     * runs. Only a true result restyles the row to the unfavorite icon and text. A false result
     * leaves the layout's default add style.
     */
    private void updateProjectFavoriteState() {
        if (AppContext.launcher!=null)
        DialogUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                isProjectFavorite = AppContext.launcher.isProjectFavorite(buildPlayList());
                if (isProjectFavorite){
                    addToProjectFavoriteView.setCompoundDrawablesWithIntrinsicBounds(AppContext.resources.getDrawable(R.drawable.tidal_more_favorite_p), null, null, null);
                    addToProjectFavoriteView.setText(AppContext.getString(R.string.lpms_more_project_unfavorite));
                }
            }
        });
    }

    /**
     * Always makes the favorite row visible. The icon and text switch to the remove style only
     * when isFavorite is true.
     */
    private void updateFavoriteState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                favoriteView.setVisibility(View.VISIBLE);
                if (isFavorite) {
                    favoriteView.setCompoundDrawablesWithIntrinsicBounds(AppContext.resources.getDrawable(R.drawable.tidal_more_favorite_p), null, null, null);
                    favoriteView.setText(AppContext.getString(R.string.new_tidal_Remove_from_My_Music));
                }
            }
        });
    }

    /**
     * Posting to the main-looper handler lets network callbacks call this from any thread. It also
     * defers the dismiss until the current message has finished.
     */
    private void dismissLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Uses the container's root view as the anchor and the container's activity for the loading
     * dialog and navigation. It passes no root fragment and a container id of 0, so the go-to and
     * add-to-playlist branches push pages over the container. The popup object is not returned.
     */
    public static void show(Fragment container, TidalHeader header, TidalPlayItem item, int position, ActionCallback callback) {
        new TidalMoreDialog(container.getView(), header, item, position, container, null, container.getActivity(), 0, callback);
    }


    /**
     * The header is copied through JSON so that setting head type 5 does not alter the shared
     * header. If that copy comes back null, the list carries no header. The item itself goes in
     * uncloned, and the index is position.
     */
    private LPPlayMusicList buildPlayList() {
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(TidalContext.getInstance().getAccount());
        // deep copy of the header through JSON
        TidalHeader tidalHeader = (TidalHeader) JsonParser2.fromJson(JsonParser2.toJson(header), TidalHeader.class);
        if (tidalHeader != null) {
            tidalHeader.setHeadType(5);
            list.setHeader(tidalHeader);
        }
        List<LPPlayItem> playItems = new ArrayList<>();
        playItems.add(item);
        list.setList(playItems);
        list.setIndex(position);
        return list;
    }

    /**
     * Cancel is wired to onClick like the other rows. No branch matches its id, so only the final
     * dismissLater runs.
     */
    private void bindClickListeners() {
        addToProjectFavoriteView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        addToPlaylistView.setOnClickListener(this);
        playNextView.setOnClickListener(this);
        goToArtistView.setOnClickListener(this);
        goToAlbumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

}
