/*
 * Builds the Napster search page in code: a text field, then one tappable row per result kind, and
 * opens FragRhapsodySearchMore for the tapped kind with the typed words. onCreateView makes the
 * views once and keeps them in rootView, then initViews labels the rows and bindListeners attaches
 * their clicks, so the rows must exist before either of those runs.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StringUtils;
import com.skin.SkinStrings;

/**
 * Napster (Rhapsody) search page: the words typed, and one row per kind of result (artists,
 * tracks, albums, playlists) that opens the results of that kind.
 */
public class FragRhapsodySearch extends FragRhapsodyBase {
    /** The rows' names, in the order of FragRhapsodySearchMore's search types. */
    private static final String[] TYPE_NAMES = {
            "napster_More_artists", "napster_More_tracks", "napster_More_albums", "napster_More_playlists"};

    private EditText keywordView;
    /**
     * Holds one row per entry of TYPE_NAMES, with the same index, so index i both labels a row and
     * becomes that row's search type.
     */
    private final TextView[] typeViews = new TextView[TYPE_NAMES.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page that has already built its view returns that same view rather than building a
        // second field and second set of rows.
        if (rootView != null)
            return rootView;
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        keywordView = new EditText(inflater.getContext());
        keywordView.setHint(SkinStrings.getString(WAApplication.instance, 0, "napster_Search"));
        page.addView(keywordView);
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            typeViews[i] = new TextView(inflater.getContext());
            page.addView(typeViews[i]);
        }
        rootView = page;
        // The rows are labelled and given listeners only after they exist and rootView is set,
        // since initViews passes rootView to initPageView.
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        initPageView(rootView);
        for (int i = 0; i < TYPE_NAMES.length; i++)
            typeViews[i].setText(SkinStrings.getString(WAApplication.instance, 0, TYPE_NAMES[i]));
    }

    @Override
    public void bindListeners() {
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            // The loop index is copied into a final local so each listener keeps its own row's
            // index; a tap on row 2, for example, opens the albums search.
            final int searchType = i;
            typeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The words are read when the row is tapped, not when the listener is set, so
                    // the latest text is searched, with surrounding spaces dropped.
                    String keyword = keywordView.getText().toString().trim();
                    // Nothing is searched for blank words.
                    if (StringUtils.isEmpty(keyword))
                        return;
                    FragRhapsodySearchMore fragment = new FragRhapsodySearchMore();
                    fragment.setSearchType(searchType);
                    fragment.setKeyword(keyword);
                    showFragment(getActivity(), R.id.vfrag, fragment, true);
                }
            });
        }
    }
}
