/*
 * Shows the genres as a scrolling column of check boxes, and writes each box's state straight into
 * the GenresItem held in the static FragQobuzFavorites.favoriteItems. That shared list also acts
 * as a cache. When it already holds items they are shown with no request. Otherwise
 * QobuzApi.getGenres fills it and the rows are built on the UI thread. The check marks live in
 * those shared objects, so they last as long as the list keeps them, even after this activity
 * closes.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.skin.SkinStrings;

import java.util.List;

/**
 * The Qobuz genres, each with a check box, opened from the favorites page ("QobuzGenresActivity
 * genre type" 1): the list it shows is FragQobuzFavorites.favoriteItems, filled from the genre list
 * on first use, and a check marks the item.
 */
public class QobuzGenresActivity extends Activity {
    private LinearLayout listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new LinearLayout(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(listView);
        setContentView(scroll);
        // A list left filled by an earlier visit is shown as it is, with its check marks, and
        // nothing is asked of the server.
        if (!FragQobuzFavorites.favoriteItems.isEmpty()) {
            showGenres(FragQobuzFavorites.favoriteItems);
            return;
        }
        QobuzApi.getGenres(new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared before it is filled, so the reply replaces whatever
                        // the shared list held rather than adding to it.
                        FragQobuzFavorites.favoriteItems.clear();
                        FragQobuzFavorites.favoriteItems.addAll(list);
                        showGenres(FragQobuzFavorites.favoriteItems);
                    }
                });
            }

            @Override
            public void onError(Throwable error, int status) {
                // On failure the shared list stays empty, so the next time the page opens it asks
                // again.
                WAApplication.instance.showToastAsync(QobuzGenresActivity.this, true, SkinStrings.getString("content_Fail"));
            }
        });
    }

    private void showGenres(List<QobuzBaseItem> genres) {
        // Clearing first means a repeated call rebuilds the column rather than adding a second set
        // of boxes.
        listView.removeAllViews();
        for (QobuzBaseItem item : genres) {
            // Every item in the shared list must be a GenresItem; an item of any other type makes
            // this cast throw.
            final GenresItem genre = (GenresItem) item;
            CheckBox box = new CheckBox(this);
            box.setText(genre.name);
            box.setChecked(genre.bChecked);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The box writes into the shared object itself, so no save step is needed for
                    // the mark to be seen elsewhere.
                    genre.bChecked = isChecked;
                }
            });
            listView.addView(box);
        }
    }
}
