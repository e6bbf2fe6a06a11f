package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * An iHeartRadio page that shows one list of names; the page fills it in loadRows and answers
 * taps in onRowClick.
 */
abstract class IHeartListPage extends IHeartRadioBase {
    protected ListView rowList;
    private ArrayAdapter<String> rowAdapter;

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
                    onRowClick(position);
                }
            });
            frame.addView(rowList);
            rootView = frame;
            initPageView(rootView);
            loadRows();
        }
        return rootView;
    }

    protected abstract void loadRows();

    protected void onRowClick(int position) {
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
