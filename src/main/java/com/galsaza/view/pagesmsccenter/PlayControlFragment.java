package com.galsaza.view.pagesmsccenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.vtuner.VTunerApi;
import com.galsaza.action.vtuner.VTunerCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.dlg.PlayMoreDialog;

/**
 * The play control page of a vTuner station: its favorite button adds the station to the user's
 * vTuner favorites, or plays it when it is one already (PlayControlFavoriteCallback); its more
 * button opens the play-more menu (PlayMoreDialog), its queue button the queue page.
 */
public class PlayControlFragment extends Fragment {
    /** A favorite request is under way; the favorite button waits for it. */
    boolean favoriteLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setId(R.id.vplay_bar);
        // The more button opens the play-more menu of the track the selected speaker plays.
        ImageView more = new ImageView(getActivity());
        more.setId(R.id.vmore);
        more.setImageResource(R.drawable.playview_more_icon);
        more.setContentDescription("More");
        more.setOnClickListener(v -> showPlayMore(v));
        root.addView(more);
        // The queue button opens the queue the selected speaker plays.
        Button queue = new Button(getActivity());
        queue.setText(SkinStrings.getString("playview_Play_Queue"));
        queue.setOnClickListener(v -> startActivity(new Intent(getActivity(), CurrPlayListDragActivity.class)));
        root.addView(queue);
        return root;
    }

    void showPlayMore(View parent) {
        if (WAApplication.instance.selectedDevice == null) {
            return;
        }
        new PlayMoreDialog(getActivity()).showDialog(getActivity(), parent);
    }

    public void favoriteStation(long stationId, String stationUrl) {
        if (favoriteLoading) {
            return;
        }
        setFavoriteLoading(true);
        WAApplication.instance.showLoadingDialog(getActivity(), true, null);
        VTunerApi.initialize(new PlayControlFavoriteCallback(this, stationId, stationUrl));
    }

    void setFavoriteLoading(boolean loading) {
        favoriteLoading = loading;
    }

    /** Plays the station on the selected speaker. */
    void playStation(String stationUrl, String stationName, long stationId) {
        DeviceItem device = WAApplication.instance.selectedDevice;
        if (device == null) {
            endFavorite(SkinStrings.get("playview_This_song_cannot_be_added_to_Favorites_"));
            return;
        }
        DeviceActions.sendEncodedCommand(device, stationUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                endFavorite(null);
            }

            @Override
            public void onFailure(Exception e) {
                endFavorite(SkinStrings.get("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    void addStation(long stationId) {
        VTunerApi.addStation(stationId, new VTunerCallback() {
            @Override
            public void onSuccess() {
                endFavorite(SkinStrings.get("playview_Added_to_Favorites"));
            }

            @Override
            public void onError(Throwable e) {
                endFavorite(SkinStrings.get("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    private void endFavorite(String toast) {
        WAApplication.instance.showLoadingDialog(getActivity(), false, null);
        setFavoriteLoading(false);
        if (toast != null) {
            WAApplication.instance.showToastAsync(getActivity(), true, toast);
        }
    }
}
