/*
 * Builds its page from the frag_tidal_page layout, and the header set before onCreateView decides
 * the mode. With no header, the home entries are built locally and shown in a one-column list.
 * With a header, its path is fetched through TidalContext, and each item parsed by
 * FragTidalList.parseItems becomes a tile in a two-column grid. Both modes feed the same
 * TidalHomeAdapter, tagged "Home" or "Home_Gallery". The network answer reaches the adapter only
 * through a Runnable posted to the main looper.
 */
package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.auth.callback.TidalResultCallback;
import com.app.colors.R;
import com.i.m.tidal.TidalHomeAdapter;
import com.renlatra.auth.TidalContext;
import com.renlatra.auth.http.TidalUrls;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The TIDAL home page. Without a header it lists the home entries (What's New, Genres, Rising,
 * Discovery, Moods, Account, then the user's My Music lists) through TidalHomeAdapter; with the
 * header of one of those entries it shows that entry's groups (the API's list at its path) as
 * tiles.
 */
public class FragTidalHome extends BaseFragment {
    /**
     * Null means the top-level home list. It is read only in onCreateView, so setHeader must come
     * before the view is created.
     */
    private TidalHeader header;
    private TidalHomeAdapter adapter;

    public void setHeader(TidalHeader header) {
        this.header = header;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_tidal_page, container, false);
        ((TextView) root.findViewById(R.id.vtitle)).setText(header == null ? "TIDAL" : header.getHeadTitle());
        // rootPage is inherited from BaseFragment; the back arrow is hidden when this page is the
        // root page.
        root.findViewById(R.id.vback).setVisibility(rootPage ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBack(FragTidalHome.this);
            }
        });
        RecyclerView list = (RecyclerView) root.findViewById(R.id.tidal_page_list);
        adapter = new TidalHomeAdapter(this);
        list.setAdapter(adapter);
        // The mode is fixed once per view: the entry list needs no request, while the grid waits
        // for loadGroups to answer.
        if (header == null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter.setData(homeEntries(), "Home");
        } else {
            list.setLayoutManager(new GridLayoutManager(getContext(), 2));
            loadGroups();
        }
        return root;
    }

    /**
     * The home entries open their pages by position (TidalHomeAdapter): 0, 2, 3 and 4 this page
     * with their groups, 1 the genres, 5 the account; the My Music entries name their list in
     * the layout type.
     */
    private List<TidalHeader> homeEntries() {
        // titles and paths are parallel arrays read with the same index. The loop runs over
        // titles.length, so adding an entry to one array without the other throws
        // ArrayIndexOutOfBoundsException. Entry positions must also stay in step with how
        // TidalHomeAdapter opens them.
        int[] titles = {R.string.tidal_What_s_New, R.string.tidal_Genres, R.string.tidal_Rising, R.string.tidal_Discovery, R.string.tidal_Moods, R.string.tidal_Account};
        String[] paths = {"featured", "genres", "rising", "discovery", "moods", ""};
        List<TidalHeader> entries = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            TidalHeader entry = new TidalHeader();
            entry.setHeadTitle(getString(titles[i]));
            entry.setPath(paths[i]);
            // Only these six entries are marked as home data. The My Music entries below leave it
            // unset and carry their list name in the layout type instead.
            entry.setHomeData(true);
            entry.setImage(Integer.valueOf(R.drawable.sourcemanage_tidalhome_014));
            entries.add(entry);
        }
        // Parallel to lists in the same way: index 1 pairs the Albums title with "albums".
        int[] myMusic = {R.string.new_tidal_My_Playlist, R.string.new_tidal_Albums, R.string.new_tidal_tracks, R.string.new_tidal_Artists};
        String[] lists = {"playlists", "albums", "tracks", "artists"};
        for (int i = 0; i < myMusic.length; i++) {
            TidalHeader entry = new TidalHeader();
            entry.setHeadTitle(getString(myMusic[i]));
            entry.setLayoutType(lists[i]);
            entry.setImage(Integer.valueOf(R.drawable.sourcemanage_tidalhome_012));
            entries.add(entry);
        }
        return entries;
    }

    /** The entry's groups (name, path and image) as tiles, each opening the group's page. */
    private void loadGroups() {
        // Runs only when header is non-null. The address is BASE_URL plus the entry's path, e.g.
        // path "moods" requests BASE_URL + "moods".
        TidalContext.getInstance().get(TidalUrls.BASE_URL + header.getPath(), new TidalResultCallback() {
            @Override
            public void onSuccess(String url, String content) {
                final List<TidalHeader> tiles = new ArrayList<>();
                for (TidalPlayItem group : FragTidalList.parseItems(content, url)) {
                    TidalHeader tile = new TidalHeader();
                    tile.setHeadTitle(group.getTrackName());
                    // A tile's path is the entry path plus the group id, e.g. "moods" and id "x"
                    // give "moods/x", the base a group page builds its requests on.
                    tile.setPath(header.getPath() + "/" + group.getTrackId());
                    // A null or empty image becomes "".
                    tile.setImage(TextUtils.isEmpty(group.getTrackImage()) ? "" : group.getTrackImage());
                    tiles.add(tile);
                }
                // The tiles are built off the adapter, and the adapter is touched only inside this
                // main-thread Runnable.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(tiles, "Home_Gallery");
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // Failures are only logged, and the grid stays empty.
                e.printStackTrace();
            }
        });
    }
}
