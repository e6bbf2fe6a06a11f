package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.colors.R;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.baseui.RootFragment;

import com.zentalia.lpmstidal.bean.TidalHeader;

/**
 * The Tidal page of one header, titled with it.
 */
public class FragTidalMyMusic extends Fragment {
    private TidalHeader header;
    private boolean inRootFragment;

    public void setHeader(TidalHeader header) {
        this.header = header;
    }

    public void setInRootFragment(boolean inRootFragment) {
        this.inRootFragment = inRootFragment;
    }

    /**
     * Opens the user's playlists to pick the one the track is added to, as the next page of root,
     * shown in the activity's container.
     */
    public static void showTrack(String trackId, RootFragment root, FragmentActivity activity, int containerId) {
        TidalHeader header = new TidalHeader();
        header.setAddToPlaylists(true);
        header.setItemsIds(trackId);
        header.setItemType(1);
        header.setHeadTitle(activity.getString(R.string.new_tidal_My_Playlist));
        header.setLayoutType("intact");
        FragTidalMyMusic page = new FragTidalMyMusic();
        page.setHeader(header);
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
