package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.app.auth.callback.TidalResultCallback;
import com.app.colors.R;
import com.google.gson.JsonParser;
import com.renlatra.auth.TidalContext;
import com.renlatra.auth.http.TidalUrls;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.baseui.RootFragment;

import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/**
 * The Tidal page that lists the content of one header, titled with it: an album's tracks, an
 * artist's biography, albums and top tracks, a group's playlists, albums and tracks (a genre, a
 * mood, a home page's group), a home entry's groups, or the whole list of one section.
 */
public class FragTidalCommon extends FragTidalList {
    private TidalHeader header;
    private boolean fromHeaderOnly;
    private boolean squareCovers;
    // The artist, album or playlist the page shows.
    private TidalPlayItem playItem;
    private boolean inRootFragment;

    public void setHeader(TidalHeader header, boolean fromHeaderOnly, boolean squareCovers) {
        this.header = header;
        this.fromHeaderOnly = fromHeaderOnly;
        this.squareCovers = squareCovers;
    }

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    public void setInRootFragment(boolean inRootFragment) {
        this.inRootFragment = inRootFragment;
    }

    /**
     * Opens the artist's page (its albums) as the next page of root, shown in the activity's
     * container.
     */
    public static void showArtist(String artistName, String artistId, RootFragment root, FragmentActivity activity, int containerId) {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(artistName);
        header.setItemType(3);
        TidalPlayItem item = new TidalPlayItem();
        item.setTrackId(artistId);
        item.setTrackName(artistName);
        item.setTrackArtist(artistName);
        show(header, item, root, activity, containerId);
    }

    /**
     * Opens the album's page (its tracks) as the next page of root, shown in the activity's
     * container.
     */
    public static void showAlbum(String albumTitle, String albumId, String artistId, RootFragment root, FragmentActivity activity, int containerId) {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(albumTitle);
        header.setItemType(2);
        TidalPlayItem item = new TidalPlayItem();
        item.setTrackId(albumId);
        item.setTrackName(albumTitle);
        item.artistId = artistId;
        show(header, item, root, activity, containerId);
    }

    private static void show(TidalHeader header, TidalPlayItem item, RootFragment root, FragmentActivity activity, int containerId) {
        header.setFatherPlayItem(item);
        FragTidalCommon page = new FragTidalCommon();
        page.setHeader(header, false, false);
        page.setPlayItem(item);
        page.setInRootFragment(true);
        root.addFragment(page);
        FragmentNavigator.show(activity, root, containerId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createPage(inflater, container, header == null ? "" : header.getHeadTitle());
    }

    @Override
    protected void loadContent() {
        if (header == null) {
            return;
        }
        if (playItem != null && !playItem.isNullHeader) {
            if (header.getItemType() == 2) {
                String albumId = TextUtils.isEmpty(playItem.getAlbumId()) ? playItem.getTrackId() : playItem.getAlbumId();
                TidalHeader tracks = section(header.getHeadTitle(), "albums/" + albumId + "/tracks", 5, "intact");
                // Numbered rows under no section title.
                tracks.setHeadType(2);
                load(tracks, "");
            } else if (header.getItemType() == 3) {
                String artistId = TextUtils.isEmpty(playItem.artistId) ? playItem.getTrackId() : playItem.artistId;
                loadBio(artistId);
                load(section(getString(R.string.new_tidal_Albums), "artists/" + artistId + "/albums", 2, "Gallery"), "");
                load(section(getString(R.string.new_tidal_Top_tracks), "artists/" + artistId + "/toptracks", 5, "intact"), "");
            } else {
                loadGroup(header.getPath() + "/" + playItem.getTrackId());
            }
        } else if (header.isHomeData()) {
            load(section(header.getHeadTitle(), header.getPath(), 0, "Gallery"), "");
        } else if (header.getItemType() != 0) {
            load(header, "");
        } else {
            loadGroup(header.getPath());
        }
    }

    /** A group's playlists, albums and tracks, those it has. */
    private void loadGroup(String path) {
        load(section(getString(R.string.new_tidal_Playlists), path + "/playlists", 1, "Gallery"), "");
        load(section(getString(R.string.new_tidal_Albums), path + "/albums", 2, "Gallery"), "");
        load(section(getString(R.string.new_tidal_tracks), path + "/tracks", 5, "intact"), "");
    }

    /** The artist's biography ({"text": ...}) as the first section, opening the whole text. */
    private void loadBio(String artistId) {
        final TidalHeader bio = section(getString(R.string.new_tidal_Biography), "artists/" + artistId + "/bio", 0, "");
        bio.setHeadTitle(header.getHeadTitle());
        final LPPlayMusicList section = slot(bio);
        TidalContext.getInstance().get(TidalUrls.BASE_URL + bio.getPath(), new TidalResultCallback() {
            @Override
            public void onSuccess(String url, String content) {
                bio.setArtistBio(JsonParser.parseString(content).getAsJsonObject().get("text").getAsString());
                show(section, new java.util.ArrayList<>());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
