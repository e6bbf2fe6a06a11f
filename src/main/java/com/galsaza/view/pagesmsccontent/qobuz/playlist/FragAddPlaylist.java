package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzList;
import com.skin.SkinStrings;

import java.util.List;

/**
 * Adds tracks to one of the user's Qobuz playlists: the page lists the user's own playlists
 * (QobuzApi.getUserPlaylists); a tap adds the tracks (QobuzApi.addTracks) to that playlist, tells
 * so and leaves the page.
 */
public class FragAddPlaylist extends FragQobuzList {
    /** The item the tracks come from (the play view's track, an album, ...). */
    private QobuzNewReleasesItem release;
    /**
     * 1: opened from the play view's menu in place of the browse tab's page, so the page takes
     * itself away once the tracks are in; otherwise back returns to the page it was opened from.
     */
    private int mode = 0;
    private List<QobuzBaseItem> tracks;

    public void setRelease(QobuzNewReleasesItem release) {
        this.release = release;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTracks(List<QobuzBaseItem> tracks) {
        this.tracks = tracks;
    }

    @Override
    protected void load(QobuzApi.QobuzListCallback callback) {
        QobuzApi.getUserPlaylists(true, callback);
    }

    @Override
    protected List<? extends QobuzBaseItem> rows(List<QobuzBaseItem> reply) {
        return reply;
    }

    @Override
    protected String label(QobuzBaseItem item) {
        return ((QobuzPlaylistItem) item).name;
    }

    @Override
    protected void onItemTap(QobuzBaseItem item) {
        final QobuzPlaylistItem playlist = (QobuzPlaylistItem) item;
        StringBuilder ids = new StringBuilder();
        if (tracks != null) {
            for (QobuzBaseItem track : tracks) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(((NewReleaseDetailTracks) track).id);
            }
        }
        final String from = release == null || release.title == null ? "" : release.title + " - ";
        QobuzApi.addTracks(playlist.id, ids.toString(), new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                WAApplication.instance.showToastAsync(getActivity(), true, from + playlist.name + ": " + SkinStrings.getString("qobuz_Add_to_Playlists"));
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == 1) {
                                FragmentNavigator.closeFragment(getActivity(), FragAddPlaylist.this);
                            } else {
                                FragmentNavigator.goBack(getActivity());
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error, int status) {
                WAApplication.instance.showToastAsync(getActivity(), true, from + playlist.name + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase());
            }
        });
    }
}
