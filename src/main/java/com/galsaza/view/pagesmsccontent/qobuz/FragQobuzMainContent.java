/*
 * Builds the Qobuz home page as a plain vertical column of two tappable text rows, with labels
 * from SkinStrings. Each tap swaps a newly made page into the R.id.vfrag container through
 * FragmentNavigator.replaceFragment. The column is built once per fragment instance and kept in
 * rootView, so coming back to this page shows the same rows.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.galsaza.view.pagesmsccontent.qobuz.options.search.FragQobuzSearchMain;
import com.skin.SkinStrings;

/**
 * Qobuz main page, shown when the device has a Qobuz user logged in: its options, of which
 * Favorites opens the user's favorites over it and Search the catalogue search.
 */
public class FragQobuzMainContent extends FragQobuzBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view being torn down, so a later onCreateView returns the column
        // already built instead of adding the two rows again.
        if (rootView == null) {
            LinearLayout page = new LinearLayout(inflater.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            TextView favorites = new TextView(inflater.getContext());
            favorites.setText(SkinStrings.getString("qobuz_Favorites"));
            favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap makes a new favorites page, so that page loads its lists afresh
                    // rather than reusing an earlier instance.
                    FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, new FragQobuzFavorites(), true);
                }
            });
            page.addView(favorites);
            TextView search = new TextView(inflater.getContext());
            search.setText(SkinStrings.getString("qobuz_Search"));
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, new FragQobuzSearchMain(), true);
                }
            });
            page.addView(search);
            rootView = page;
            // initPageView runs only on the first build, once rootView holds the finished column.
            initPageView(rootView);
        }
        return rootView;
    }
}
