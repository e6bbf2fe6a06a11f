/*
 * Runs a Tidal track search from a text field on the shared tracks layout and shows the answer
 * through FragTabGenresTracksDetail.showTracks, so found tracks play or are picked for an alarm
 * just as on an album page. A search starts only from the keyboard's search action, and only when
 * the words are not blank.
 */
package com.galsaza.view.pagesmsccontent.tidal.search;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.skin.SkinStrings;

import config.ThemeColors;


/**
 * The Tidal search of the old Tidal pages: the tracks whose names hold the words typed.
 */
public class FragTiDalSearchMain extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_tidal_tracks_list, container, false);
        root.setBackgroundColor(ThemeColors.contentBgColor);
        ((TextView) root.findViewById(R.id.vtitle)).setText(SkinStrings.getString("tidal_Search"));
        root.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBack(getActivity());
            }
        });
        final ListView list = (ListView) root.findViewById(R.id.vlist);
        final TextView empty = (TextView) root.findViewById(R.id.emtpy_textview);
        empty.setText(SkinStrings.getString("tidal_NO_Result"));
        final EditText input = (EditText) root.findViewById(R.id.search_input);
        // The layout's search field is made visible for this page.
        input.setVisibility(View.VISIBLE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other keyboard actions and blank words return false, so the action is left
                // unhandled and nothing is searched.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || input.getText().toString().trim().isEmpty()) {
                    return false;
                }
                String words = input.getText().toString().trim();
                // The same words, passed through Uri.encode, make the search URL given to
                // showTracks, with the request's offset 0 and limit 50; the words "blue sky"
                // become query=blue%20sky.
                TidalApi.search(words, "tracks", 0, 50, FragTabGenresTracksDetail.showTracks(FragTiDalSearchMain.this, list, empty,
                        TidalApi.baseUrl + "/search/tracks?query=" + Uri.encode(words) + "&offset=0&limit=50"));
                // Returning true marks the search action as handled.
                return true;
            }
        });
        return root;
    }
}
