package com.zentalia.lpmstidalui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.music.listener.TidalItemListener;
import com.zentalia.lpmstidal.bean.TidalPlayItem;

/**
 * The page of one playlist, titled with its name; own playlists get the row listener of the page
 * that opened it.
 */
public class FragTidalPlaylistDetail extends Fragment {
    private TidalPlayItem playItem;
    private TidalItemListener itemListener;

    public void setPlayItem(TidalPlayItem playItem) {
        this.playItem = playItem;
    }

    public void setItemListener(TidalItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText(playItem == null ? "" : playItem.getTrackName());
        return title;
    }
}
