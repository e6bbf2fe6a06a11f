/*
 * Builds the artist detail page from the shared detail layout plus a tracks row added in code.
 * Tapping that row shows a loading dialog and asks RhapsodyApi for the artist's top tracks. On
 * success, FragRhapsodyArtistMore opens with the artist and the tracks on tab 0. On failure, a
 * no-result toast appears and the page stays.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;
import com.skin.SkinStrings;

import java.util.List;

/**
 * Detail page of one artist; its title is the artist's name. Its tracks row loads the artist's top
 * tracks and opens them on the artist's tracks tab.
 */
public class FragRhapsodyArtistDetail extends FragRhapsodyBase {
    private Artist artist;
    private TextView tracksView;

    /**
     * Must be set before the view is built; initViews reads the name once, and a tap with no
     * artist does nothing.
     */
    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and listeners bound only once; later calls return the same tree.
        if (rootView != null)
            return rootView;
        rootView = inflater.inflate(R.layout.frag_rhapsody_detail, null);
        // The tracks row is not in the layout, so it is appended as the root's last child, which
        // relies on the layout's root being a ViewGroup.
        tracksView = new TextView(inflater.getContext());
        ((ViewGroup) rootView).addView(tracksView);
        initViews();
        bindListeners();
        restoreTabState();
        return rootView;
    }

    @Override
    public void initViews() {
        initPageView(rootView);
        if (artist != null)
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(artist.name);
        // The label comes from the skin strings, so it follows the app's language.
        tracksView.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks"));
    }

    @Override
    public void bindListeners() {
        tracksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an artist there is no id to query, so the tap is ignored.
                if (artist == null)
                    return;
                // The dialog times out on its own after 5 * 1000 = 5000 ms, even if the request is
                // still running.
                showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5 * 1000);
                // The numbers 100 and 0 go to the request with the artist's id.
                RhapsodyApi.getArtistTopTracks(artist.id, 100, 0, new ListCallback<RhapsodyPlaylistInfo>() {
                    @Override
                    public void onSuccess(List<RhapsodyPlaylistInfo> items) {
                        // The dialog is taken down before the next page opens, so it does not stay
                        // over that page.
                        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                        FragRhapsodyArtistMore more = new FragRhapsodyArtistMore();
                        more.setArtistInfo(artist);
                        more.setTrackList(items);
                        // 0 selects the tracks tab of the artist page.
                        more.setSelectedTab(0);
                        showFragment(getActivity(), R.id.vfrag, more, true);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // On failure the dialog is closed and a no-result toast shows; the page
                        // does not change.
                        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                        WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString(WAApplication.instance, 0,
                                "napster_NO_Result"));
                    }
                });
            }
        });
    }

    @Override
    public void restoreTabState() {}
}
