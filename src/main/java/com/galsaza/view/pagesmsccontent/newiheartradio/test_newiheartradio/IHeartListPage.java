package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * An iHeartRadio page that shows one list of names: the stations of the service unless the page
 * fills it otherwise in loadRows, a tapped station played on the speaker (onRowClick).
 */
abstract class IHeartListPage extends IHeartRadioBase {
    protected ListView rowList;
    private ArrayAdapter<String> rowAdapter;
    /** The stations the rows show, in their order. */
    private List<StationItem> stations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            rowList = new ListView(inflater.getContext());
            rowAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1,
                    new ArrayList<String>());
            rowList.setAdapter(rowAdapter);
            rowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A header row (the search field) comes before the rows.
                    onRowClick(position - rowList.getHeaderViewsCount());
                }
            });
            frame.addView(rowList);
            rootView = frame;
            initPageView(rootView);
            loadRows();
        }
        return rootView;
    }

    protected void loadRows() {
        IHeartRadioActions.requestStations(sourceTag, true, new IHeartRadioActions.StationsLoadCallback<StationItem>() {
            @Override
            public void onLoaded(List<StationItem> items, boolean fromCache) {
                setStations(items);
            }

            @Override
            public void onError(Throwable e) {
                setStations(null);
            }
        });
    }

    /**
     * The station of the row tapped plays.
     */
    protected void onRowClick(int position) {
        if (stations != null && position >= 0 && position < stations.size()) {
            playStation(stations.get(position));
        }
    }

    /**
     * Plays the live station from its address.
     */
    protected void playStation(StationItem station) {
        playStation(IHeartRadioAlbumInfo.convert(station), String.format(IHeartRadioUrls.getStationUrl(), station.id));
    }

    /**
     * Plays the station on the speaker from searchUrl, as the custom radio page plays its items, or,
     * when the page picks alarm music, makes it the alarm's music.
     */
    protected void playStation(IHeartRadioAlbumInfo station, String searchUrl) {
        if (isEditMode) {
            AlarmContextItem context = new AlarmContextItem("iHeartRadio", station);
            context.setName(station.presetName);
            ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).onAlarmItemSelected(context);
            return;
        }
        playRadio(station, searchUrl);
    }

    /**
     * Shows the stations' names.
     */
    protected void setStations(List<StationItem> items) {
        stations = items;
        List<String> names = new ArrayList<String>();
        if (items != null) {
            for (StationItem item : items) {
                names.add(item.name);
            }
        }
        setRows(names);
    }

    /**
     * Shows the names, or the no-results message when there are none.
     */
    protected void setRows(List<String> rows) {
        rowAdapter.clear();
        if (rows != null) {
            rowAdapter.addAll(rows);
        }
        showMessage(rootView, rows == null || rows.isEmpty(), SkinStrings.getString("iheartradio_No_results"));
    }
}
