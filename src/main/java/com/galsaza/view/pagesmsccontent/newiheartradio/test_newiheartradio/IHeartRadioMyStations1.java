package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.model.newiheartradio.model.SavedRadioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * My Stations tab of the private main page: the user's saved stations, loaded fresh each time
 * the page is built.
 */
public class IHeartRadioMyStations1 extends IHeartListPage {
    @Override
    protected void loadRows() {
        IHeartRadioActions.loadSavedItems(listKey, 999, 0, false, new IHeartRadioActions.StationsLoadCallback<SavedRadioItem>() {
            @Override
            public void onLoaded(List<SavedRadioItem> items, boolean fromCache) {
                List<String> names = new ArrayList<String>();
                if (items != null) {
                    for (SavedRadioItem item : items) {
                        names.add(item.name);
                    }
                }
                setRows(names);
            }

            @Override
            public void onError(Throwable e) {
                setRows(null);
            }
        });
    }
}
