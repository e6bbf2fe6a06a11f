package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.model.newiheartradio.model.StationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Perfect For tab of the private main page (hidden there): the stations of the service.
 */
public class IHeartRadioPerfectFor extends IHeartListPage {
    @Override
    protected void loadRows() {
        IHeartRadioActions.requestStations(sourceTag, true, new IHeartRadioActions.StationsLoadCallback<StationItem>() {
            @Override
            public void onLoaded(List<StationItem> items, boolean fromCache) {
                List<String> names = new ArrayList<String>();
                if (items != null) {
                    for (StationItem item : items) {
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
