/*
 * Lists the content of one Spotify item and keeps the pages it has read in pages. A refresh reads
 * the first page from pageUrl and a load-more reads nextUrl; loadMore tells show whether to
 * replace the pages or append the new one. The network answer arrives off the main thread, so show
 * posts every view change to the main looper's handler. A track or episode has no content address,
 * so load shows the item itself as a one-item page.
 */
package com.zentalia.lpmsspotifyui.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.common.AppContext;
import com.app.res.StringIds;
import com.base.ui.adapter.SpotifyListAdapter;
import com.base.ui.callback.MenuCallback;
import com.base.ui.menu.ItemMenuHandler;
import com.base.ui.util.TrackReporter;
import com.musicservice.spotify.callback.ResultCallback;
import com.sdk.base.util.JsonParser2;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.IdRes;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.LayoutRes;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult;
import com.zentalia.spotify.http.SpotifyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page of one Spotify item: the tracks of a playlist or album, the albums of an artist, the
 * episodes of a show, or a track or episode alone. Choosing a track plays the page from it;
 * choosing a playlist, album, artist or show opens its page over this one.
 */
public class FragSpotifyDetail extends BaseFragment {
    /**
     * Null when the page is built with the no-argument constructor; the title is then empty and
     * the page shows no items.
     */
    private final SpotifyPlayItem item;
    // Opened in a RootFragment's stack, so back takes it off that stack.
    private boolean addedToRoot;

    private LPRecyclerView recyclerView;
    private TextView emptyView;
    private SpotifyListAdapter adapter;
    /**
     * Every page read since the last refresh, in order; the adapter shows them all and open plays
     * across them.
     */
    private final List<LPPlayMusicList> pages = new ArrayList<>();
    /**
     * Address of the page after the last one read, taken from its header.
     */
    private String nextUrl;
    /**
     * Set by the listener that starts a load, before the load, and read by show once the answer
     * arrives.
     */
    private boolean loadMore;
    /**
     * Runs show's view updates and the refresh on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FragSpotifyDetail() {
        this(null);
    }

    public FragSpotifyDetail(SpotifyPlayItem item) {
        this.item = item;
    }

    public void setAddedToRoot(boolean addedToRoot) {
        this.addedToRoot = addedToRoot;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.frag_spotify_detail, container, false);
        ((TextView) view.findViewById(IdRes.spotify_detail_title)).setText(item == null ? "" : item.getTrackName());
        view.findViewById(IdRes.spotify_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page opened inside a root fragment leaves that stack; any other leaves the
                // navigator's back stack.
                if (addedToRoot && getRootFragment() != null) {
                    getRootFragment().popFragment();
                } else {
                    FragmentNavigator.popBack(FragSpotifyDetail.this);
                }
            }
        });
        emptyView = view.findViewById(IdRes.spotify_detail_empty);
        recyclerView = view.findViewById(IdRes.spotify_detail_rv);
        adapter = new SpotifyListAdapter(new ItemMenuHandler(this, new MenuCallback() {
            @Override
            public void onItemClick(SpotifyPlayItem item) {
                open(item);
            }

            @Override
            public void onItemLongClick(SpotifyPlayItem item) {
            }

            @Override
            public void onRefresh() {
                // The refresh is posted so that it runs on the main thread whatever thread the
                // menu calls from.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refresh();
                    }
                });
            }

            @Override
            public void onAddToPlaylist(LPPlayMusicList musicList, SpotifyPlayItem item) {
            }
        }), true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh replaces all pages, so show clears them first.
                loadMore = false;
                load(pageUrl());
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more keeps the pages read so far and appends the next one.
                loadMore = true;
                load(nextUrl);
            }
        });
        // Starts the first load through the refresh listener above.
        recyclerView.refresh();
        return view;
    }

    /**
     * The first page of the item's content; null for a track or an episode, which stand alone.
     */
    String pageUrl() {
        // An item with no href has no content address and is shown alone.
        if (item == null || TextUtils.isEmpty(item.href)) {
            return null;
        }
        switch (item.itemType) {
            case 1:
            case 2:
                // Playlists and albums both list tracks, so a playlist href such as
                // ".../playlists/x" gives ".../playlists/x/tracks".
                return item.href + "/tracks";
            case 3:
                return item.href + "/albums";
            case 5:
                return item.href + "/episodes";
            default:
                return null;
        }
    }

    private void load(String url) {
        // A null address means no content to fetch: the page shows the item itself, or nothing
        // when there is no item.
        if (url == null) {
            LPPlayMusicList single = null;
            if (item != null) {
                single = new LPPlayMusicList();
                single.setHeader(new SpotifyHeader());
                single.setAccount(SpotifyService.currentAccount());
                single.setList(Collections.<LPPlayItem>singletonList(item));
            }
            show(single);
            return;
        }
        SpotifyService.getPage(url, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                SpotifyRequestResult page = JsonParser2.fromJson(result, SpotifyRequestResult.class);
                // An answer that cannot be read, or that has no item list, is handled as an error
                // and shows no new page.
                if (page == null || page.lPPlayMusicList == null) {
                    onError(new Exception(result));
                    return;
                }
                // Each read item records the item of this page, which opened it.
                for (LPPlayItem playItem : page.lPPlayMusicList.getList()) {
                    ((SpotifyPlayItem) playItem).fatherItem = item;
                }
                show(TrackReporter.prepare(page.lPPlayMusicList));
            }

            @Override
            public void onError(Exception e) {
                // A failed refresh leaves the list empty; a failed load-more keeps the pages
                // already shown.
                show(null);
            }
        });
    }

    private void show(final LPPlayMusicList page) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Pages are cleared here, when the answer arrives, not when the load starts, so
                // the old list stays visible until then.
                if (!loadMore) {
                    pages.clear();
                }
                if (page != null) {
                    pages.add(page);
                    // nextUrl changes only when a page arrives; a null page leaves it as it was.
                    nextUrl = page.getHeader() instanceof SpotifyHeader ? ((SpotifyHeader) page.getHeader()).next : null;
                }
                adapter.setItems(pages);
                adapter.notifyDataSetChanged();
                recyclerView.refreshComplete(adapter.getItemCount());
                // Load-more stays on only while the last page named a following one.
                recyclerView.setLoadMoreEnabled(!TextUtils.isEmpty(nextUrl));
                // The empty text shows only when no page holds any item.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                emptyView.setText(AppContext.getSafeString(StringIds.spotify_NO_Result));
            }
        });
    }

    /** Plays a track or an episode with the rest of the page; opens the page of anything else. */
    private void open(SpotifyPlayItem chosen) {
        // Types 4 and 6 are tracks and episodes; every other type opens its own page.
        if (chosen.itemType == 4 || chosen.itemType == 6) {
            List<LPPlayItem> tracks = new ArrayList<>();
            for (LPPlayMusicList page : pages) {
                tracks.addAll(page.getList());
            }
            LPPlayMusicList list = new LPPlayMusicList();
            // The played list takes the first page's header, or a fresh header when nothing is
            // loaded.
            list.setHeader(pages.isEmpty() ? new SpotifyHeader() : pages.get(0).getHeader());
            list.setAccount(SpotifyService.currentAccount());
            list.setList(tracks);
            // The index is the chosen item's place among all loaded pages, so playback starts at
            // it and goes on through the rest.
            list.setIndex(tracks.indexOf(chosen));
            // Without a launcher the choice plays nothing.
            if (AppContext.launcher != null) {
                AppContext.launcher.playMusicList(getActivity(), list, list.getAccount().getSource());
            }
            return;
        }
        // The new page is added over this one, which is hidden, not removed, so back returns to
        // it.
        FragmentNavigator.addAndHide(this, new FragSpotifyDetail(chosen), true);
    }
}
