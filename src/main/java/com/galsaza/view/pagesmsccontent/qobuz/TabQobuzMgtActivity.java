/*
 * Runs as its own activity. The source item and its tracks arrive as serializable intent extras,
 * and the user's playlists are fetched and listed under a header that cannot be clicked. A tapped
 * playlist receives all the track ids in one QobuzApi.addTracks call. The playlists list and the
 * adapter's labels are filled together on the UI thread, so a row's position minus the header
 * gives the same index in both. Success closes the activity; failure only shows a toast and leaves
 * the page open for another try.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds tracks to one of the user's Qobuz playlists: the item they come from
 * ("TabQobuzMgtActivity_data_item") on top, the user's own playlists below; a tap adds the tracks
 * ("TabQobuzMgtActivity_tracks") to that playlist (QobuzApi.addTracks) and closes the page.
 */
public class TabQobuzMgtActivity extends Activity {
    /**
     * Kept in step with adapter: index i here is the playlist whose name is in adapter row i,
     * which the click handler relies on.
     */
    private final List<QobuzPlaylistItem> playlists = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Stays null when the extra is missing, and addTracks then sends an empty id string.
     */
    private List<NewReleaseDetailTracks> tracks;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QobuzNewReleasesItem dataItem = (QobuzNewReleasesItem) getIntent().getSerializableExtra("TabQobuzMgtActivity_data_item");
        tracks = (List<NewReleaseDetailTracks>) getIntent().getSerializableExtra("TabQobuzMgtActivity_tracks");

        ListView list = new ListView(this);
        TextView header = new TextView(this);
        // With no data item the header is the label alone; otherwise it is the label, then ": ",
        // then the item's title.
        header.setText(SkinStrings.getString("qobuz_Add_to_Playlists") + (dataItem == null ? "" : ": " + dataItem.title));
        // Passing false makes the header unselectable, so the listener fires only for playlist
        // rows, which start at position 1; position 1 maps to playlists.get(0).
        list.addHeaderView(header, null, false);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header
                addTracks(playlists.get(position - 1));
            }
        });
        setContentView(list);

        // The toast is the only sign of an error, and the list stays as it was.
        QobuzApi.getUserPlaylists(true, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playlists.clear();
                        adapter.clear();
                        // A null reply leaves both lists empty after the clears above.
                        if (list == null) {
                            return;
                        }
                        for (QobuzBaseItem item : list) {
                            playlists.add((QobuzPlaylistItem) item);
                            adapter.add(((QobuzPlaylistItem) item).name);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable error, int status) {
                WAApplication.instance.showToastAsync(TabQobuzMgtActivity.this, true, SkinStrings.getString("qobuz_Add_to_Playlists") + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase());
            }
        });
    }

    private void addTracks(final QobuzPlaylistItem playlist) {
        StringBuilder ids = new StringBuilder();
        if (tracks != null) {
            for (NewReleaseDetailTracks track : tracks) {
                // A comma goes only between ids, so ids 11, 12 and 13 become "11,12,13", and a
                // single id has no comma.
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(track.id);
            }
        }
        QobuzApi.addTracks(playlist.id, ids.toString(), new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                WAApplication.instance.showToastAsync(TabQobuzMgtActivity.this, true, playlist.name + ": " + SkinStrings.getString("qobuz_Add_to_Playlists"));
                // The success toast goes through showToastAsync, while finish is moved onto the UI
                // thread, so the page closes only after the tracks were added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable error, int status) {
                // On failure the activity stays open, so another playlist can be tapped.
                WAApplication.instance.showToastAsync(TabQobuzMgtActivity.this, true, playlist.name + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase());
            }
        });
    }
}
