package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A Qobuz page that lists what one catalogue request answers, one name a row. The list loads when
 * the page is first shown; a cached reply shows first and the fresh one replaces it. A tap on a
 * row goes to onItemTap.
 */
public abstract class FragQobuzList extends FragQobuzBase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<QobuzBaseItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** Sends the page's request. */
    protected abstract void load(QobuzApi.QobuzListCallback callback);

    /** The rows of the reply. */
    protected abstract List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply);

    protected abstract String label(QobuzBaseItem item);

    protected void onItemTap(QobuzBaseItem item) {
    }

    /** A page of tracks plays its rows from the item: the list the speaker reads at url, named name. */
    protected void playRowsFrom(QobuzBaseItem item, String name, String url) {
        playQueue(name, url, items.size(), items.indexOf(item));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            ListView list = new ListView(inflater.getContext());
            adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemTap(items.get(position));
                }
            });
            rootView = list;
            initPageView(rootView);
            load(new QobuzApi.QobuzListCallback() {
                @Override
                public void onSuccess(final List<QobuzBaseItem> reply) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            items.clear();
                            adapter.clear();
                            if (reply != null) {
                                for (QobuzBaseItem item : rows(reply)) {
                                    items.add(item);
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
