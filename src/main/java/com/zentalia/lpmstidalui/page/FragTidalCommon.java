package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.baseui.RootFragment;

import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/**
 * The Tidal page that lists the content of one header, titled with it.
 */
public class FragTidalCommon extends Fragment {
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
        TextView title = new TextView(inflater.getContext());
        title.setText(header == null ? "" : header.getHeadTitle());
        return title;
    }
}
