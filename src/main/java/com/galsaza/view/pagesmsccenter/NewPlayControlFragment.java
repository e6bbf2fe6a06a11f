package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.common.AppContext;
import com.galsaza.action.vtuner.VTunerApi;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

/**
 * The play control page. isCollapsed is true while it shows only as the bar at the bottom of the
 * music screen.
 */
public class NewPlayControlFragment extends PlayControlFragment {
    public static boolean isCollapsed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A tap on the bar of the music screen opens the whole play page.
        view.setOnClickListener(v -> {
            if (getActivity() instanceof MusicContentPagersActivity && !FragMenuContentCT.isPlayViewOpened(getActivity())) {
                AppContext.launcher.openPlayControl(this);
            }
        });
        return view;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    @Override
    public void favoriteStation(long stationId, String stationUrl) {
        if (favoriteLoading) {
            return;
        }
        setFavoriteLoading(true);
        WAApplication.instance.showLoadingDialog(getActivity(), true, null);
        VTunerApi.initialize(new NewPlayControlFavoriteCallback(this, stationId, stationUrl));
    }
}
