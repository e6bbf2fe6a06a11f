/*
 * Filters the service's stations by the typed text: loadRows puts a one-line search field above
 * the rows and asks for the station list once. Each edit and each answer calls showMatches, which
 * rebuilds the shown stations from the latest query and list.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.model.newiheartradio.model.StationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Search page: the stations whose name holds the typed text, ignoring case; a tapped one plays.
 */
public class IHeartRadioSearch extends IHeartListPage {
    private List<StationItem> stations;
    private String query = "";

    @Override
    protected void loadRows() {
        // rootView must already exist when loadRows runs, since the field is built from its
        // context.
        EditText searchField = new EditText(rootView.getContext());
        searchField.setHint(SkinStrings.getString("iheartradio_Search"));
        searchField.setSingleLine(true);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                showMatches();
            }
        });
        rowList.addHeaderView(searchField);
        IHeartRadioActions.requestStations(sourceTag, true, new IHeartRadioActions.StationsLoadCallback<StationItem>() {
            @Override
            public void onLoaded(List<StationItem> items, boolean fromCache) {
                stations = items;
                showMatches();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the station list is cleared, so any typed text matches nothing.
                stations = null;
                showMatches();
            }
        });
    }

    private void showMatches() {
        List<StationItem> matches = new ArrayList<StationItem>();
        // The query is trimmed and lowercased with the root locale, so " FM " matches a station
        // named "Kfm Rock". A blank query shows no stations, not all of them.
        String wanted = query.trim().toLowerCase(Locale.ROOT);
        if (stations != null && wanted.length() > 0) {
            for (StationItem item : stations) {
                if (item.name != null && item.name.toLowerCase(Locale.ROOT).contains(wanted)) {
                    matches.add(item);
                }
            }
        }
        // setStations gets a fresh list on each call, never null, even when nothing matches.
        setStations(matches);
    }
}
