/*
 * Shows a full-screen popup that lists the user's Spotify playlists so the tracks of one
 * SpotifyPlayItem can be added to a chosen one. Construction inflates the layout and wires a
 * SpotifyListAdapter inside a HeaderAdapter whose header creates a new playlist. It then binds the
 * refresh and load-more listeners, asks the list to refresh and shows itself over the fragment's
 * view. Each fetch goes through SpotifyService.getPlaylists, and its result is posted to the main
 * handler, where the loadMore flag decides whether a page replaces or extends the list and the
 * page header sets nextUrl for the next request. Choosing a playlist, or creating one, leads to
 * addToPlaylist, which dismisses the popup only on success.
 */
package com.zentalia.lpmsspotifyui.view

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.common.AppContext
import com.i.dialog.DialogUtils
import com.zentalia.spotify.http.SpotifyService
import com.base.spotify.api.SpotifyEndpoints
import com.musicservice.spotify.callback.ResultCallback
import com.app.res.LayoutIds
import com.app.res.StringIds
import com.zentalia.lpmsrecyclerview.StyleRes as StyleIds
import com.zentalia.lpmsrecyclerview.IdRes as ViewIds
import com.base.ui.adapter.SpotifyListAdapter
import com.base.ui.callback.MenuCallback
import com.base.ui.menu.ItemMenuHandler
import com.base.ui.util.TrackReporter
import com.sdk.base.util.CipherUtils
import com.sdk.base.util.JsonParser2
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.HeaderAdapter
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener
import com.zentalia.lpmsspotify.bean.SpotifyHeader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult

/**
 * The fragment's view anchors the popup and its activity hosts the loading dialog; playItem
 * supplies the tracks to add.
 */
class AddToPlaylistPopup(private val fragment: Fragment?, private val playItem: SpotifyPlayItem?, callback: MenuCallback?) :
    PopupWindow(AppContext.context){

    private var recyclerView         : LPRecyclerView?                = null
    private var emptyView            : TextView?                      = null
    private var closeView            : View?                          = null
    private var adapter              : SpotifyListAdapter?            = null
    /**
     * Set by the refresh or load-more listener just before a fetch and read again when that result
     * is applied. False requests the first page and replaces the list; true follows nextUrl and
     * appends.
     */
    private var loadMore                                              = false
    /**
     * Next-page URL taken from the SpotifyHeader of the last applied page; when it is null or
     * empty, load-more is switched off.
     */
    private var nextUrl              : String?                        = null
    private var headerAdapter        : HeaderAdapter?           = null
    private val handler              : Handler                        = Handler(Looper.getMainLooper())
    private var contentView          : View?                          = null

    companion object Factory {
        /**
         * The constructor shows the popup itself, so the new instance does not need to be kept.
         */
        fun create(fragment: Fragment?, item: SpotifyPlayItem?, callback: MenuCallback?) {
            AddToPlaylistPopup(fragment, item, callback)
        }
    }

    /**
     * Order matters: the views are looked up before listeners are bound to them, and both happen
     * before refreshList and showAtLocation.
     */
    init {
        contentView = LayoutInflater.from(AppContext.context).inflate(LayoutIds.pop_spotify_add_playlist, null)
        setContentView(contentView)
        setBackgroundDrawable(null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = StyleIds.dlg_favorite_anim_style
        initViews()
        bindListeners()
        refreshList()
        showAtLocation(this.fragment?.view, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Adds the row for making a new playlist. When it reports onCreated, the new item's trackId is
     * passed to addToPlaylist as the playlist id, so the tracks go straight into the new playlist.
     */
    private fun addCreatePlaylistHeader() {
        headerAdapter?.addHeaderView(SpotifyCreatePlaylistView(object : SpotifyCreatePlaylistView.Callback{
            override fun onCreated(item: SpotifyPlayItem?) {
                addToPlaylist(item?.trackId)
            }

            override fun onFailed(e: Exception?) {

            }

        }, fragment))
    }

    private fun bindListeners() {
        closeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                postDismiss()
            }
        })

        recyclerView?.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh() {
                loadMore = false
                loadPlaylistsFromServer()
            }
        })

        recyclerView?.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                loadMore = true
                loadPlaylistsFromServer()
            }
        })
    }

    private fun loadPlaylistsFromServer() {
        // The first page uses the endpoint built from me/playlists?, while a load-more call uses
        // nextUrl, or an empty string when it is null.
        SpotifyService.getPlaylists(if(loadMore) nextUrl ?: "" else SpotifyEndpoints.buildUrl("me/playlists?"), object : ResultCallback {
            override fun onSuccess(result: String?) {
                // Success needs both a parsed result and a non-null playlist list. The header is
                // flagged for add-tracks mode before the list goes through TrackReporter.prepare,
                // and the return skips the fallback below.
                val resultCallback = JsonParser2.fromJson(result, SpotifyRequestResult::class.java);
                if(resultCallback != null) {
                    resultCallback.lPPlayMusicList?.let{
                        (it.header as? SpotifyHeader)?.setAddTracksToPlaylist(true)
                        applyPlaylists(TrackReporter.prepare(it));
                        return
                    }
                }
                // Any other body, including one that does not parse, is treated as a failure with
                // the raw body as the message.
                onError(Exception(result))
            }

            override fun onError(e: Exception?) {
                CipherUtils.logLong(
                    "LPMSSpotifyUI",
                    "get my playlist error = ${e?.message}"
                )
                // Passing null still completes the refresh indicator and runs the empty-state
                // check, and it leaves nextUrl unchanged.
                applyPlaylists(null)
            }

        })
    }

    private fun initViews() {
        closeView = contentView?.findViewById<View>(ViewIds.spotify_add_playlist_close)
        recyclerView = contentView?.findViewById<LPRecyclerView>(ViewIds.spotify_add_playlist_rv)

        bindEmptyView(contentView?.findViewById<TextView>(ViewIds.empty_dec))
        // Item taps do nothing here. onAddToPlaylist sends the chosen item's trackId as the
        // playlist id, and onRefresh posts a list refresh to the main thread.
        adapter = SpotifyListAdapter(ItemMenuHandler(this@AddToPlaylistPopup.fragment, object : MenuCallback{
            override fun onItemClick(item: SpotifyPlayItem?) {

            }

            override fun onItemLongClick(item: SpotifyPlayItem?) {
            }

            override fun onRefresh() {
                handler.post(object : Runnable {
                    override fun run() {
                        recyclerView?.refresh()
                    }
                })
            }

            override fun onAddToPlaylist(musicList: LPPlayMusicList, item: SpotifyPlayItem) {
                addToPlaylist(item.trackId)
            }

        }), true)

        // The recycler view gets the header wrapper, not the list adapter, so the create-playlist
        // row stays above the playlists and change notices go through headerAdapter.
        headerAdapter = HeaderAdapter(adapter)

        recyclerView?.layoutManager = LinearLayoutManager(AppContext.context)

        recyclerView?.adapter = headerAdapter
        addCreatePlaylistHeader()
    }

    /**
     * Posted to the main handler so that dismiss runs on the UI thread even when it is called from
     * a service callback.
     */
    private fun postDismiss() {
        handler?.post(object : Runnable {
            override fun run() {
                dismiss()
            }
        })
    }

    fun refreshList() {
        recyclerView?.refresh()
    }

    fun getFragment() = fragment

    private fun bindEmptyView(view: TextView?) {
        this.emptyView = view
        emptyView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showEmptyState(false, "")
            }
        })
    }

    /**
     * With show true and an empty msg nothing changes, so a blank message never replaces the
     * current text or visibility.
     */
    private fun showEmptyState(show: Boolean, msg: String?) {
        emptyView?.let {
            if (show) {
                if (!TextUtils.isEmpty(msg)) {
                    it.visibility = View.VISIBLE
                    it.text = msg
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Loading is shown on the fragment's activity while SpotifyService.addTracks sends playItem's
     * addToPlaylistItems to playlistId. Success shows a toast, hides loading and dismisses the
     * popup. Failure shows a toast and hides loading but keeps the popup open, so another playlist
     * can be chosen.
     */
    fun addToPlaylist(playlistId: String?) {
        DialogUtils.showLoading(getFragment()?.activity, true, 10000L, AppContext.getString(StringIds.spotify_Please_wait))
        SpotifyService.addTracks(playItem?.addToPlaylistItems, playlistId, object : ResultCallback {
            override fun onSuccess(result: String?) {
                CipherUtils.showToast(AppContext.context, AppContext.getString(StringIds.spotify_Added_successfully));
                DialogUtils.showLoading(getFragment()?.activity, false, 10000L, "Please wait")
                postDismiss()
            }

            override fun onError(e: Exception?) {
                e?.printStackTrace()
                CipherUtils.showToast(AppContext.context, AppContext.getString(StringIds.spotify_Added_failed));
                DialogUtils.showLoading(getFragment()?.activity, false, 10000L, "Please wait")
            }
        })
    }

    /**
     * Runs on the main thread. For example, a first page whose header has next set replaces the
     * list, stores that URL and turns load-more on. A later page whose next is null is appended
     * and sets nextUrl to null, which turns load-more off.
     */
    private fun applyPlaylists(playItems: LPPlayMusicList?) {
        handler?.post(object : Runnable {
            override fun run() {
                if(loadMore) {
                    adapter?.addItem(playItems)
                } else {
                    adapter?.setItems(listOf(playItems))
                }
                // The count comes from the list adapter, so the header row is not included.
                recyclerView?.refreshComplete(adapter?.getItemCount() ?: 0)
                playItems?.let{
                    val header = it.header
                    if(header is SpotifyHeader) {
                        nextUrl = header.next;
                    }
                }
                recyclerView?.setLoadMoreEnabled(!TextUtils.isEmpty(nextUrl))
                headerAdapter?.notifyDataSetChanged()

                // The empty message is shown only here. It is hidden when tapped or when later
                // data arrives.
                if(adapter?.getItemCount() == 0) {
                    showEmptyState(true, AppContext.getString(StringIds.spotify_NO_Result))
                } else {
                    showEmptyState(false, "")
                }
            }
        })
    }
}
