package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the favorites page: the signed-in user's Qobuz favorites of one type, one name a row.
 * The list loads when the tab is first shown; a cached reply shows first and the fresh one
 * replaces it.
 */
abstract class FragFavoriteList extends FragQobuzBase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;

    /** The favorites type Qobuz names: albums, tracks or artists. */
    abstract String type();

    abstract String label(QobuzBaseItem item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            ListView list = new ListView(inflater.getContext());
            adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            list.setAdapter(adapter);
            rootView = list;
            QobuzApi.getUserFavorites(type(), new QobuzApi.QobuzListCallback() {
                @Override
                public void onSuccess(final List<QobuzBaseItem> items) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.clear();
                            if (items != null) {
                                for (QobuzBaseItem item : items) {
                                    adapter.add(label(item));
                                }
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable error, int status) {
                }
            });
        }
        return rootView;
    }
}
