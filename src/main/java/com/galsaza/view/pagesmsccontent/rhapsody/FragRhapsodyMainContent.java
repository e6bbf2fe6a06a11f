/*
 * Builds the Napster home page in code as two stacked text rows, Staff Picks and Search, with no
 * layout file. Each row's tap puts a new page in the activity's vfrag container through
 * replaceFragment, added to the back stack. onCreateView builds and binds the rows once, then
 * returns the same view.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.skin.SkinStrings;

/**
 * Napster (Rhapsody) home page, shown when a user is logged in on the device: its lists, of which
 * Staff Picks opens the albums the Napster staff picked over it, Search the search page.
 */
public class FragRhapsodyMainContent extends FragRhapsodyBase {
    /**
     * Created in onCreateView before initViews and bindListeners run, which both use them.
     */
    private TextView staffPicksView;
    private TextView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null)
            return rootView;
        // Rows are added top to bottom in this order, Staff Picks above Search.
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        staffPicksView = new TextView(inflater.getContext());
        page.addView(staffPicksView);
        searchView = new TextView(inflater.getContext());
        page.addView(searchView);
        // Must be assigned before initViews, which passes it to initPageView, and so the
        // cached-view check returns it on later calls.
        rootView = page;
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        // initPageView does nothing for these pages; the call keeps the same set-up order as the
        // other pages.
        initPageView(rootView);
        staffPicksView.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Staff_Picks"));
        searchView.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Search"));
    }

    @Override
    public void bindListeners() {
        staffPicksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new page is made on every tap; true puts it on the back stack, so back returns
                // here.
                replaceFragment(getActivity(), R.id.vfrag, new FragRhapsodyStaffPicks(), true);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as Staff Picks: a new search page, reachable back to home.
                replaceFragment(getActivity(), R.id.vfrag, new FragRhapsodySearch(), true);
            }
        });
    }

    /**
     * The home page has no tabs, so there is nothing to restore.
     */
    @Override
    public void restoreTabState() {
    }
}
