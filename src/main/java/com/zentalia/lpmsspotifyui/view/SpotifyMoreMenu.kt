/*
 * Shows a full-screen, bottom-anchored action menu for one Spotify item and carries out the chosen
 * action. The init block does all the setup: it inflates the layout, looks up the rows, applies
 * visibility from MenuVisibility and the parent item, fills in the title and cover, and shows the
 * popup, so constructing an instance (usually through show) is what displays it. bindItem then
 * starts an asynchronous SpotifyService check. Its result is stored in isMyPlaylist or isPublic
 * and drawn through mainHandler. onClick reads those same flags to pick the request to send; each
 * request toggles the loading dialog, dismisses through mainHandler and shows a toast.
 */
package com.zentalia.lpmsspotifyui.view

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.reflect.TypeToken
import com.app.common.AppContext
import com.i.dialog.DialogUtils
import com.app.listener.ConfirmListener
import com.sdk.base.util.CipherUtils
import com.sdk.base.util.JsonParser2
import com.zentalia.lpmsrecyclerview.DrawableRes as DrawableIds
import com.app.res.ImageDefaults
import com.app.res.LayoutIds
import com.app.res.StringIds
import com.zentalia.lpmsrecyclerview.StyleRes as StyleIds
import com.zentalia.lpmsrecyclerview.IdRes as ViewIds
import com.base.ui.callback.MenuCallback
import com.lpms.spotifyui.util.MenuVisibility
import com.base.ui.util.TrackReporter
import com.zentalia.baseui.FragmentNavigator
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail
import com.zentalia.spotify.http.SpotifyService
import com.musicservice.spotify.callback.ResultCallback
import java.util.ArrayList

/**
 * The popup takes the item together with two ways to navigate. When rootFragment is null, detail
 * pages are pushed through fragment; otherwise they are added to rootFragment inside containerId.
 * activity hosts the loading and confirm dialogs and is passed to the music launcher.
 */
class SpotifyMoreMenu(private val anchorView: View?,
                      val item: SpotifyPlayItem?,
                      private val menuVisibility: MenuVisibility?,
                      private val fragment: Fragment?,
                      private val rootFragment: RootFragment?,
                      private val activity: FragmentActivity?,
                      private val containerId: Int,
                      private val navCallback: MenuCallback?) : PopupWindow(AppContext.context),
    View.OnClickListener {

    /**
     * Assigned once in init before any lookup. Every view field below is found inside it, so
     * bindViews must run after this assignment.
     */
    private val contentView: View

    /**
     * The row fields stay null until bindViews runs. Each use is null-safe because a layout
     * without a given id leaves its field null.
     */
    private var coverImage: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var removeView: TextView? = null
    private var goToPodcastView: TextView? = null
    private var goToEpisodeView: TextView? = null
    private var likeView: TextView? = null
    private var addPlaylistView: TextView? = null
    private var addQueueView: TextView? = null
    private var makePublicView: TextView? = null
    private var goToRadioView: TextView? = null
    private var goToArtistView: TextView? = null
    private var goToAlbumView: TextView? = null
    private var likeAllSongsView: TextView? = null
    private var closeView: TextView? = null

    /**
     * This flag has two roles. bindItem sets it to true for the user's own playlist, or to the
     * first value returned by checkSaved for any other item. A true value makes a tap on likeView
     * go to confirmDelete instead of checkLiked.
     */
    private var isMyPlaylist: Boolean = false
    /**
     * Filled only from the checkPublic result. showMakePrivateState reads it for the label, and
     * the make-public click copies it onto the item before addItem.
     */
    private var isPublic: Boolean = false

    /**
     * Every view change and dismissal made from a SpotifyService callback is posted here, so it
     * runs on the main looper whatever thread the callback uses.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        contentView = LayoutInflater.from(AppContext.context).inflate(LayoutIds.pop_spotify_more, null)

        // A null background and MATCH_PARENT in both directions make the inflated layout fill the
        // screen. Focusable lets the popup take key events such as back.
        setContentView(contentView)
        setBackgroundDrawable(null)
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = StyleIds.dlg_favorite_anim_style

        // This order matters. bindViews must fill the fields before listeners and item data use
        // them, and bindItem runs last so that its hiding of the artist and album rows wins over
        // the visibility flags.
        bindViews()
        bindClickListeners()
        bindItem()

        // The popup is shown from inside the constructor, so the instance is visible as soon as it
        // exists and needs no further call.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    private fun bindViews() {
        coverImage = contentView.findViewById(ViewIds.spotify_more_cover)
        titleView = contentView.findViewById(ViewIds.spotify_more_title)
        subtitleView = contentView.findViewById(ViewIds.spotify_more_subtitle)
        contentView.findViewById<View?>(ViewIds.lpms_spotify_wrapper)
        contentView.findViewById<View>(ViewIds.spotify_more_add_to_project_favorite)
        removeView = contentView.findViewById(ViewIds.spotify_more_remove)
        goToPodcastView = contentView.findViewById(ViewIds.spotify_more_go_to_podcast)
        goToEpisodeView = contentView.findViewById(ViewIds.spotify_more_go_to_episode)
        likeView = contentView.findViewById(ViewIds.spotify_more_like)
        addPlaylistView = contentView.findViewById(ViewIds.spotify_more_add_playlist)
        addQueueView = contentView.findViewById(ViewIds.spotify_more_add_queue)
        makePublicView = contentView.findViewById(ViewIds.spotify_more_make_public)
        goToRadioView = contentView.findViewById(ViewIds.spotify_more_go_to_radio)
        goToArtistView = contentView.findViewById(ViewIds.spotify_more_go_to_artist)
        goToAlbumView = contentView.findViewById(ViewIds.spotify_more_go_to_album)
        likeAllSongsView = contentView.findViewById(ViewIds.spotify_more_like_all_songs)
        closeView = contentView.findViewById(ViewIds.spotify_more_close)

        // MenuVisibility sets the starting visibility of each row. The queue row is forced to GONE
        // whenever a MenuVisibility is given; when none is given, the layout's own visibility
        // stays.
        menuVisibility?.let {
            removeView?.visibility = it.removeVisible
            goToPodcastView?.visibility = it.podcastVisible
            goToEpisodeView?.visibility = it.episodeVisible
            likeView?.visibility = it.likeVisible
            addPlaylistView?.visibility = it.addPlaylistVisible
            addQueueView?.visibility =View.GONE
            makePublicView?.visibility = it.makePublicVisible
            goToRadioView?.visibility = it.radioVisible
            goToArtistView?.visibility = it.artistVisible
            goToAlbumView?.visibility = it.albumVisible
            likeAllSongsView?.visibility = it.likeAllSongsVisible
        }

        // The parent-item flags apply after MenuVisibility and override it. For example,
        // artistVisible VISIBLE combined with father.isArtist true gives GONE, since the user is
        // already inside that artist. A parent that is the user's playlist always reveals the
        // remove row.
        item?.fatherItem?.let { father ->
            if (father.isMyPlaylist) {
                removeView?.visibility = View.VISIBLE
            }
            if (father.isArtist) {
                goToArtistView?.visibility = View.GONE
            }
            if (father.isAlbum) {
                goToAlbumView?.visibility = View.GONE
            }
            if (father.isPodcastShow) {
                goToPodcastView?.visibility = View.GONE
            }
        }
    }

    /**
     * Every row reports to the single onClick, which tells them apart by view id. The cover, title
     * and subtitle get no listener.
     */
    private fun bindClickListeners() {
        likeView?.setOnClickListener(this)
        removeView?.setOnClickListener(this)
        goToPodcastView?.setOnClickListener(this)
        goToEpisodeView?.setOnClickListener(this)
        addPlaylistView?.setOnClickListener(this)
        addQueueView?.setOnClickListener(this)
        makePublicView?.setOnClickListener(this)
        goToRadioView?.setOnClickListener(this)
        goToArtistView?.setOnClickListener(this)
        goToAlbumView?.setOnClickListener(this)
        likeAllSongsView?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }

    /**
     * When item is null, nothing is filled in and no service check starts, so the like and
     * make-public rows keep only the visibility set in bindViews.
     */
    private fun bindItem() {
        item?.let { spotify ->
            titleView?.text = spotify.trackName
            subtitleView?.text = spotify.subTitle
            // The item's own null artist or album hides the matching row. This only ever hides, so
            // a row hidden earlier cannot come back here.
            if (spotify.artist == null) {
                goToArtistView?.visibility = View.GONE
            }
            if (spotify.album == null) {
                goToAlbumView?.visibility = View.GONE
            }

            // The placeholder depends on itemType. For example, itemType 2 picks the album image,
            // while any type other than 1, 2 or 6 keeps the track image. The same image is also
            // used when loading fails, as set in buildImageConfig.
            var defaultImg = ImageDefaults.spotify_track_default
            when (spotify.itemType) {
                1 -> defaultImg = ImageDefaults.spotify_playlist_default
                2 -> defaultImg = ImageDefaults.spotify_album_default
                6 -> defaultImg = ImageDefaults.spotify_episodes_default
            }
            GlideLoader.load(AppContext.context, coverImage, spotify.trackImage, buildImageConfig(defaultImg), null)

            // For the user's own playlist, the like row becomes a delete entry and the check asks
            // whether the playlist is public. Every other item instead asks whether it is saved.
            if (spotify.isMyPlaylist) {
                isMyPlaylist = true
                likeView?.visibility = View.VISIBLE

                if (isMyPlaylist) {
                    likeView?.setCompoundDrawablesWithIntrinsicBounds(
                        AppContext.resources.getDrawable(DrawableIds.lpms_icon_remove),
                        null, null, null
                    )
                    likeView?.text = "Delete playlist"
                }
                DialogUtils.showLoading(
                    activity,
                    true,
                    10000L,
                    AppContext.getSafeString(StringIds.spotify_Please_wait)
                )
                // The playlist's href is the value passed as its id to checkPublic.
                val playlistId: String = spotify.href
                SpotifyService.checkPublic(playlistId, object : ResultCallback {
                    override fun onError(e: Exception?) {
                        // On failure the make-public row is still shown, keeping its layout text
                        // because isPublic stays false.
                        showMakePrivateState()
                        DialogUtils.showLoading(activity, false, 10000L, "")
                    }

                    override fun onSuccess(result: String?) {
                        DialogUtils.showLoading(activity, false, 10000L, "")
                        // The reply is read as a JSON list of booleans, and only its first element
                        // counts. An empty list gives false, and an unparsable reply gives null,
                        // which is handled as an error.
                        val b =
                            JsonParser2.parse<List<Boolean>>(result, object : TypeToken<List<Boolean>>() {})
                        if (b != null) {
                            isPublic = b.firstOrNull() ?: false
                            showMakePrivateState()
                        } else {
                            onError(null)
                        }
                    }

                })
            } else {
                // The loading dialog stays up until one of the two callbacks below hides it.
                DialogUtils.showLoading(
                    activity,
                    true,
                    10000L,
                    AppContext.getSafeString(StringIds.spotify_Please_wait)
                )
                SpotifyService.checkSaved(spotify, object : ResultCallback {
                    override fun onError(e: Exception?) {
                        showLikedState()
                        DialogUtils.showLoading(activity, false, 10000L, "")
                    }

                    override fun onSuccess(result: String?) {
                        DialogUtils.showLoading(activity, false, 10000L, "")
                        val b =
                            JsonParser2.parse<List<Boolean>>(result, object : TypeToken<List<Boolean>>() {})
                        if (b != null) {
                            // The saved result is written into isMyPlaylist, not a separate flag.
                            // When it is true, showLikedState shows the liked icon and text, and a
                            // later tap on the row leads to deletion.
                            isMyPlaylist = b.firstOrNull() ?: false
                            showLikedState()
                        } else {
                            onError(null)
                        }
                    }

                })
            }
        }
    }

    /**
     * The row always becomes visible. Its icon and text change only when isMyPlaylist is true;
     * otherwise the layout's defaults remain.
     */
    private fun showLikedState() {
        mainHandler.post {
            likeView?.visibility = View.VISIBLE
            if (isMyPlaylist) {
                likeView?.setCompoundDrawablesWithIntrinsicBounds(
                    AppContext.resources.getDrawable(DrawableIds.lpms_icon_liked),
                    null, null, null
                )
                likeView?.text = AppContext.getSafeString(StringIds.spotify_liked)
            }
        }
    }

    /**
     * The row always becomes visible. Its label changes only when isPublic is true, so a failed or
     * false check leaves the layout's text.
     */
    private fun showMakePrivateState() {
        mainHandler.post {
            makePublicView?.visibility = View.VISIBLE
            if (isPublic) {
                makePublicView?.text = "Make private"
            }
        }
    }

    /**
     * Each action branch that talks to SpotifyService shows the loading dialog first and hides it
     * in both callbacks. All dismissals go through dismissPopup, so they run on the main looper.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.spotify_more_remove -> {
                DialogUtils.showLoading(
                    activity,
                    true,
                    10000L,
                    AppContext.getSafeString(StringIds.spotify_Please_wait)
                )
                // The parent's trackId is passed alongside the item, so removal depends on
                // fatherItem. When it is null, null is sent as that argument.
                SpotifyService.removeFromPlaylist(item, item?.fatherItem?.trackId,
                    object : ResultCallback {
                        override fun onError(e: Exception?) {
                            DialogUtils.showLoading(activity, false, 10000L, "")
                            dismissPopup()
                            CipherUtils.showToast(
                                AppContext.context,
                                AppContext.getSafeString(StringIds.spotify_Delete_fail)
                            )
                        }

                        override fun onSuccess(result: String?) {
                            DialogUtils.showLoading(activity, false, 10000L, "")
                            dismissPopup()
                            CipherUtils.showToast(
                                AppContext.context,
                                AppContext.getSafeString(StringIds.spotify_Delete_success)
                            )
                            // Reporting happens only after a successful removal, never on failure.
                            TrackReporter.report(item?.trackId)
                        }
                    })
            }

            ViewIds.spotify_more_go_to_podcast -> {
                // The podcast, episode, artist and album branches differ only in what they open.
                // Through show, rootFragment is always null, so these branches take the addAndHide
                // path there.
                val detailFragment = FragSpotifyDetail(item?.show)
                if (rootFragment == null) {
                    FragmentNavigator.addAndHide(fragment, detailFragment, true)
                } else {
                    // In the root path the detail page is marked as added to root, registered with
                    // rootFragment, and then passed to checkAppend with containerId.
                    detailFragment.setAddedToRoot(true)
                    rootFragment.addFragment(detailFragment)
                    FragmentNavigator.checkAppend(activity,rootFragment, containerId, false)
                }
                dismissPopup()
            }

            ViewIds.spotify_more_go_to_episode -> {
                val detailFragment = FragSpotifyDetail(item)
                if (rootFragment == null) {
                    FragmentNavigator.addAndHide(fragment, detailFragment, true)
                } else {
                    detailFragment.setAddedToRoot(true)
                    rootFragment.addFragment(detailFragment)
                    FragmentNavigator.checkAppend(activity,rootFragment, containerId, false)
                }
                dismissPopup()
            }

            ViewIds.spotify_more_like -> {
                // When isMyPlaylist is true, a tap on this row deletes. When it is false, the tap
                // sends checkLiked and reports the result with the added-success or added-failure
                // toast.
                if (isMyPlaylist) {
                    confirmDelete()
                } else {
                    DialogUtils.showLoading(
                        activity,
                        true,
                        10000L,
                        AppContext.getSafeString(StringIds.spotify_Please_wait)
                    )
                    SpotifyService.checkLiked(item, object : ResultCallback {
                        override fun onError(e: Exception?) {
                            DialogUtils.showLoading(activity, false, 10000L, "")
                            dismissPopup()
                            CipherUtils.showToast(
                                AppContext.context,
                                AppContext.getSafeString(StringIds.spotify_Added_failed)
                            )
                        }

                        override fun onSuccess(result: String?) {
                            DialogUtils.showLoading(activity, false, 10000L, "")
                            dismissPopup()
                            CipherUtils.showToast(
                                AppContext.context,
                                AppContext.getSafeString(StringIds.spotify_Added_successfully)
                            )
                            TrackReporter.report(item?.trackId)
                        }
                    })
                }
            }

            ViewIds.spotify_more_add_playlist -> {
                // The dismissal is posted right away, and the new popup is built 500 ms later on
                // the same handler, so the menu is gone before AddToPlaylistPopup appears.
                dismissPopup()
                mainHandler.postDelayed(object : Runnable {
                    override fun run() {
                        AddToPlaylistPopup.create(fragment, item, navCallback)
                    }
                }, 500)
            }

            ViewIds.spotify_more_add_queue -> {
                // This branch plays a one-item list through the launcher and does not dismiss the
                // popup. Nothing happens when item or AppContext.launcher is null.
                item?.let { spotify ->
                    val list = LPPlayMusicList()
                    list.account = SpotifyService.currentAccount()

                    val header = SpotifyHeader()
                    // The header title comes from the parent item, falling back to an empty string
                    // when there is no parent or its name is null.
                    header.headTitle = spotify.fatherItem?.trackName ?: ""
                    list.header = header

                    // Recently played starts at -1, search results keep the default index 1
                    list.index = if (spotify.fatherItem?.isRecentlyPlayed == true) {
                        -1
                    } else if (!header.isSearchResult) {
                        spotify.position
                    } else {
                        1
                    }

                    // The list holds only the tapped item. The launcher receives the play source
                    // from the account read above.
                    val data = ArrayList<LPPlayItem>()
                    data.add(spotify)
                    list.list = data

                    AppContext.launcher?.playMusicList(activity, list, list.account.source)
                }
            }

            ViewIds.spotify_more_make_public -> {
                DialogUtils.showLoading(
                    activity,
                    true,
                    10000L,
                    AppContext.getSafeString(StringIds.spotify_Please_wait)
                )
                // The flag copied onto the item before addItem is the one last read by
                // checkPublic. When that check failed, it is still the default false.
                item?.isPublic = isPublic
                SpotifyService.addItem(item, object : ResultCallback {
                    override fun onError(e: Exception?) {
                        DialogUtils.showLoading(activity, false, 10000L, "")
                        dismissPopup()
                        CipherUtils.showToast(AppContext.context, "Failed")
                    }

                    override fun onSuccess(result: String?) {
                        DialogUtils.showLoading(activity, false, 10000L, "")
                        dismissPopup()
                        CipherUtils.showToast(AppContext.context, "Successfully")
                    }
                })
            }

            ViewIds.spotify_more_go_to_radio -> {
            }

            ViewIds.spotify_more_go_to_artist -> {
                val detailFragment = FragSpotifyDetail(item?.artist)
                if (rootFragment == null) {
                    FragmentNavigator.addAndHide(fragment, detailFragment, true)
                } else {
                    detailFragment.setAddedToRoot(true)
                    rootFragment.addFragment(detailFragment)
                    FragmentNavigator.checkAppend(activity,rootFragment, containerId, false)
                }
                dismissPopup()
            }

            ViewIds.spotify_more_go_to_album -> {
                val detailFragment = FragSpotifyDetail(item?.album)
                if (rootFragment == null) {
                    FragmentNavigator.addAndHide(fragment, detailFragment, true)
                } else {
                    detailFragment.setAddedToRoot(true)
                    rootFragment.addFragment(detailFragment)
                    FragmentNavigator.checkAppend(activity,rootFragment, containerId, false)
                }
                dismissPopup()
            }

            ViewIds.spotify_more_like_all_songs -> {
            }

            ViewIds.spotify_more_close -> {
                dismissPopup()
            }
        }
    }

    /**
     * No animation, rounded corners, the same drawable for placeholder and error, and source-level
     * disk caching are layered on GlideLoader's default config.
     */
    private fun buildImageConfig(placeholder: Int): ImageLoadConfig {
        val config = ImageLoadConfig.builder(GlideLoader.defaultConfig)
        config.setAnimate(false)
        config.setRoundCorners(true)
        config.setPlaceholder(placeholder)
        config.setError(placeholder)
        config.setDiskCache(ImageLoadConfig.DiskCache.SOURCE)
        return config.build()
    }

    /**
     * Deletes the whole item, unlike the remove branch, which removes it from its parent playlist.
     * The popup closes and a toast is shown whatever the outcome.
     */
    private fun deleteItem() {
        DialogUtils.showLoading(activity, true, 10000L, AppContext.getSafeString(StringIds.spotify_Please_wait))
        SpotifyService.deleteItem(item, object : ResultCallback {
            override fun onError(e: Exception?) {
                DialogUtils.showLoading(activity, false, 10000L, "")
                dismissPopup()
                CipherUtils.showToast(AppContext.context, AppContext.getSafeString(StringIds.spotify_Delete_fail))
            }

            override fun onSuccess(result: String?) {
                DialogUtils.showLoading(activity, false, 10000L, "")
                dismissPopup()
                CipherUtils.showToast(AppContext.context, AppContext.getSafeString(StringIds.spotify_Delete_success))
                // Only a deleted playlist of the user's own (itemType 1, the type that gets the
                // playlist placeholder) pops the current fragment, since that page may be showing
                // it.
                if (item != null && item.itemType == 1 && item.isMyPlaylist) {
                    FragmentNavigator.popBack(fragment)
                }
                // Reporting runs after every successful delete, including when item is null, in
                // which case null is reported.
                TrackReporter.report(item?.trackId)
            }
        })
    }

    private fun confirmDelete() {
        // Only the user's own playlists ask for confirmation before deletion.
        if (item != null && item.isMyPlaylist) {
            val title = AppContext.getSafeString(StringIds.spotify_Delete_playlist)
            val messageFormat = AppContext.getSafeString(StringIds.spotify_Delete_playlist_msg)
            val message = String.format(messageFormat, item.trackName)
            val cancel = AppContext.getSafeString(StringIds.spotify_Cancel)
            val confirm = AppContext.getSafeString(StringIds.spotify_Delete)

            DialogUtils.showConfirmDialog(
                activity,
                title,
                message,
                cancel,
                confirm,
                object : ConfirmListener {
                    override fun onConfirm() {
                        deleteItem()
                    }

                    override fun onCancel() {

                    }
                })
        } else {
            // This path is reached when the like row was tapped with isMyPlaylist set by
            // checkSaved while item.isMyPlaylist is false. Deletion then runs at once with no
            // dialog.
            deleteItem()
        }
    }

    /**
     * Posting rather than calling dismiss directly lets the service callbacks close the popup from
     * any thread. The dismissal also runs after view updates that were posted earlier.
     */
    private fun dismissPopup() {
        mainHandler.post { dismiss() }
    }

    companion object {
        /**
         * Builds and shows the menu for a fragment. The fragment's view is the anchor, the
         * activity comes from the fragment, and rootFragment is null with containerId 0, so
         * navigation always goes through the fragment.
         */
        fun show(f: Fragment?,
                 item: SpotifyPlayItem?,
                 m: MenuVisibility?,
                 nav: MenuCallback?
        ) {
            SpotifyMoreMenu(f?.view, item, m, f, null,f?.activity, 0,nav)
            // Logs the item's trackId at error level each time the menu is opened; a null item
            // logs "null".
            Log.e("LPMSSpotifyUI", "id = " + item?.trackId)
        }
    }
}
