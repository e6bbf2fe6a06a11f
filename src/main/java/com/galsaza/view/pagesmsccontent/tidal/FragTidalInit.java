package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The first Tidal page for speakers whose Tidal service is older than version 2. alarmMode is set
 * while an alarm's music is chosen, so the pages opened from here pick a track instead of playing.
 */
public class FragTidalInit extends Fragment {
    public static boolean alarmMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setText("TIDAL");
        return title;
    }
}
