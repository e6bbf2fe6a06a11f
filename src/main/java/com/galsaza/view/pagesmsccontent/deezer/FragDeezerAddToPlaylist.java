/*
 * Lets the user add a Deezer track to one of their playlists, using two requests. onCreateView
 * builds the page once and load fetches the entry given by setPlaylist; that entry's actions
 * become the rows. choices and the adapter are filled in the same order, so a row's position picks
 * its action. A tap runs insert, which requests the chosen action's url and on success leaves the
 * page in the way launchMode sets.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a track to one of the user's Deezer playlists: the device's choose-a-playlist entry (its
 * url) offers one action a playlist; the page lists them by name and a tap runs the chosen one,
 * which inserts the track there.
 */
public class FragDeezerAddToPlaylist extends FragDeezerBase {
    /**
     * Set before the view is created. load reads its url once, when the page is first built.
     */
    private DeezerTrack playlist;
    /**
     * 1: opened from the play view's menu in place of the browse tab's page, so the page takes
     * itself away once the track is in; otherwise back returns to the page it was opened from.
     */
    private int launchMode = 0;
    /**
     * Kept in step with the adapter's names: index i in both lists is the same action, and the
     * item click relies on that.
     */
    private final List<DeezerTrack> choices = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setPlaylist(DeezerTrack playlist) {
        this.playlist = playlist;
    }

    public void setLaunchMode(int mode) {
        launchMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and then reused. The list is loaded only on this first build, so
        // returning to the page does not fetch again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            rootView.findViewById(R.id.vheader).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("NewPlayView_Add_to_playlist"));
            ((Button) rootView.findViewById(R.id.vback)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.goBack(getActivity());
                }
            });
            pullRefreshList = (PTRListView) rootView.findViewById(R.id.vlist);
            adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            pullRefreshList.setAdapter(adapter);
            pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    insert(choices.get(position));
                }
            });
            initPageView(rootView);
            load();
        }
        return rootView;
    }

    private void load() {
        // Without an entry or a url, nothing is requested and the list stays empty.
        if (playlist == null || playlist.url == null)
            return;
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15 * 1000);
        registerRequest(DeezerApi.request(playlist.url, new DeezerApi.ResponseCallback<DeezerTrack>() {
            @Override
            public void onSuccess(DeezerTrack item) {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                // Both lists are cleared before they are refilled, so they stay the same length
                // and in the same order. When the answer has no actions, the page stays empty.
                choices.clear();
                adapter.clear();
                if (item.actions == null)
                    return;
                for (DeezerTrack choice : item.actions) {
                    choices.add(choice);
                    adapter.add(choice.name);
                }
            }

            @Override
            public void onError(Throwable ex) {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                showLoadFailed((PageTask) null);
            }
        }), true);
    }

    private void insert(final DeezerTrack choice) {
        registerRequest(DeezerApi.request(choice.url, new DeezerApi.ResponseCallback<DeezerTrack>() {
            @Override
            public void onSuccess(DeezerTrack item) {
                WAApplication.instance.showToastAsync(getActivity(), true,
                        String.format(SkinStrings.getString("NewPlayView_Added_successfully_on___"), choice.name));
                // launchMode 1 removes this fragment itself; any other value steps back to the
                // previous page.
                if (launchMode == 1)
                    FragmentNavigator.closeFragment(getActivity(), FragDeezerAddToPlaylist.this);
                else
                    FragmentNavigator.goBack(getActivity());
            }

            @Override
            public void onError(Throwable ex) {
                // After a failure the page stays open, so another playlist can be chosen.
                WAApplication.instance.showToastAsync(getActivity(), true,
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_Fail"));
            }
        }), true);
    }
}
