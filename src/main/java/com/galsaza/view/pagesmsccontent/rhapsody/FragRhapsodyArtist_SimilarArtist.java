/*
 * Lists artists similar to the current one and opens the tapped artist's detail page. The adapter
 * is built from the SimilarArtistInfo given before the view is created. It reports taps through
 * its own artist-click listener rather than the list's item listener, which is why bindListeners
 * does nothing. onPause saves the scroll spot and onResume restores it, so the list returns to the
 * same place when the page is shown again.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pulltorefresh.library.view.PTRListView;
import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.rhapsody.SimilarArtistAdapter;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.SimilarArtistInfo;

public class FragRhapsodyArtist_SimilarArtist extends FragRhapsodyBase
{
    private SimilarArtistAdapter similarArtistAdapter = null;
    private SimilarArtistInfo similarArtistInfo;

    /**
     * Saved scroll state: the adapter position of the first visible row and that row's top edge in
     * pixels, which is negative when the row is partly scrolled off.
     */
    int scrollPosition = 0;
    int scrollOffset = 0;

    @Override
    public void initViews() {
        listView = (PTRListView)rootView.findViewById(R.id.vlist);
        ((ListView) listView.getRefreshableView()).setDivider(new ColorDrawable(resources
                .getColor(R.color.transparent)));
        ((ListView) listView.getRefreshableView()).setDividerHeight(0);
        initPageView(rootView);

        // With no SimilarArtistInfo, the list gets no adapter and stays empty.
        if (similarArtistInfo == null)
            return;

        similarArtistAdapter = new SimilarArtistAdapter(this,
                similarArtistInfo);
        // Each tap replaces the page in R.id.vfrag with a detail fragment for the tapped Artist.
        similarArtistAdapter.setOnArtistClickListener(
                new SimilarArtistAdapter.OnArtistClickListener() {
                    @Override
                    public void onArtistClick(Artist artist) {
                        FragRhapsodyArtistDetail fragmentTabs =
                                new FragRhapsodyArtistDetail();
                        fragmentTabs.setArtist(artist);
                        FragRhapsodyBase.replaceFragment(getActivity(),
                                R.id.vfrag, fragmentTabs, true);
                    }
                });
        listView.setAdapter(similarArtistAdapter);
    }

    @Override
    public void bindListeners() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
        initViews();
        bindListeners();
        restoreTabState();

        return rootView;
    }

    public void setSimilarArtistInfo(SimilarArtistInfo similarArtistInfo) {
        this.similarArtistInfo = similarArtistInfo;
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollPosition = ((ListView) listView.getRefreshableView()).getFirstVisiblePosition();

        View firstChild = ((ListView) listView.getRefreshableView()).getChildAt(0);
        // With no visible rows the offset falls back to 0, so on resume the saved position lands
        // flush with the top.
        scrollOffset = (firstChild != null) ? firstChild.getTop() : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ListView) listView.getRefreshableView()).setSelectionFromTop(scrollPosition,
                scrollOffset);
    }

    @Override
    public void restoreTabState() {}
}
