package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.model.newiheartradio.model.CustomRadioItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.SavedRadioItem;
import com.galsaza.model.newiheartradio.model.StationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * My Stations tab of the private main page: the user's saved stations, loaded fresh each time the
 * tab is shown (its view is built again); a tapped one plays.
 */
public class IHeartRadioMyStations1 extends IHeartListPage {
    private List<SavedRadioItem> savedItems;

    @Override
    protected void loadRows() {
        IHeartRadioActions.loadSavedItems(listKey, 999, 0, false, new IHeartRadioActions.StationsLoadCallback<SavedRadioItem>() {
            @Override
            public void onLoaded(List<SavedRadioItem> items, boolean fromCache) {
                savedItems = items;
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
                savedItems = null;
                setRows(null);
            }
        });
    }

    /**
     * A saved live station ("LR") plays from its station's address, a saved custom radio from its
     * artist's radio.
     */
    @Override
    protected void onRowClick(int position) {
        if (savedItems == null || position < 0 || position >= savedItems.size()) {
            return;
        }
        SavedRadioItem saved = savedItems.get(position);
        if ("LR".equals(saved.type)) {
            StationItem station = new StationItem();
            station.id = saved.id;
            station.name = saved.name;
            playStation(station);
        } else {
            CustomRadioItem radio = new CustomRadioItem();
            radio.id = saved.id;
            radio.name = saved.name;
            radio.type = saved.type;
            playStation(IHeartRadioAlbumInfo.convert(radio), String.format(IHeartRadioUrls.getArtistUrl(), saved.id));
        }
    }

    @Override
    public boolean shouldRetainView() {
        return false;
    }
}
