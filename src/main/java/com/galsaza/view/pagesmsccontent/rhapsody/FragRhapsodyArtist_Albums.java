/*
 * Shows an artist's albums in a two-column pull-to-refresh grid and opens an album's detail page
 * when one is tapped. The album list must be set before the view is first created, because
 * initViews reads it once and onCreateView reuses the built root afterwards.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pulltorefresh.library.view.PTRGridView;
import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.rhapsody.StaffPicksAdapter;
import com.galsaza.model.rhapsody.Album;

import java.util.List;

public class FragRhapsodyArtist_Albums extends FragRhapsodyBase
{
    private List<Album> albumList = null;
    private StaffPicksAdapter albumAdapter = null;

    @Override
    public void initViews() {
        gridView = (PTRGridView)rootView.findViewById(R.id.vgrid);
        ((GridView) gridView.getRefreshableView()).setNumColumns(2);
        ((GridView) gridView.getRefreshableView()).setHorizontalSpacing(resources
                .getDimensionPixelSize(R.dimen.width_20));
        ((GridView) gridView.getRefreshableView()).setVerticalSpacing(0);
        // The side padding equals the horizontal spacing between columns, so the outer edges and
        // the gap both use width_20.
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources
                        .getDimensionPixelSize(R.dimen.width_20),
                0);
        initPageView(rootView);

        // A null or empty list leaves the grid without an adapter, so it shows no items and no
        // click can reach the handler below.
        if(albumList !=null && albumList.size()>0) {
            albumAdapter = new StaffPicksAdapter(this);
            albumAdapter.setItems(albumList);
            albumAdapter.setGridMode(true);
            albumAdapter.setShowLabels(true);
            gridView.setAdapter(albumAdapter);
        }
    }

    @Override
    public void bindListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                FragRhapsodyAlbumDetail fragmentTabs = new FragRhapsodyAlbumDetail();
                // The grid position indexes albumList directly with no offset, so it relies on the
                // adapter holding its items in the same order as albumList.
                fragmentTabs.setAlbum(albumList.get(position));
                FragRhapsodyBase.replaceFragment(getActivity(), R.id.vfrag,
                        fragmentTabs, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
        initViews();
        bindListeners();
        restoreTabState();

        return rootView;
    }

    public void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
    }

    @Override
    public void restoreTabState() {}
}
