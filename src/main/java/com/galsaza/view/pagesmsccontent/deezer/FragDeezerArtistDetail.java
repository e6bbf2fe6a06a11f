package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.model.deezer.DeezerTrack;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

/**
 * A Deezer artist's page: the artist's name under the page's header (read from the artist's url
 * when only that is given); back returns.
 */
public class FragDeezerArtistDetail extends FragDeezerBase {
    private DeezerTrack artist;
    private int launchMode = 0;

    public void setArtist(DeezerTrack artist) {
        this.artist = artist;
    }

    public void setLaunchMode(int mode) {
        launchMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            rootView.findViewById(R.id.vheader).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(artist == null ? "" : artist.name);
            ((Button) rootView.findViewById(R.id.vback)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentNavigator.goBack(getActivity());
                }
            });
            initPageView(rootView);
            // Given only its address (the play view's menu), the artist is read from it.
            if (artist != null && artist.url != null && artist.name.isEmpty())
                registerRequest(DeezerApi.request(artist.url, new DeezerApi.ResponseCallback<DeezerTrack>() {
                    @Override
                    public void onSuccess(DeezerTrack item) {
                        artist = item;
                        ((TextView) rootView.findViewById(R.id.vtitle)).setText(item.name);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        showLoadFailed((PageTask) null);
                    }
                }), true);
        }
        return rootView;
    }
}
