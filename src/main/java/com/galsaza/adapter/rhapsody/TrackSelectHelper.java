package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyPlaylistInfo;

import java.util.List;

/**
 * What a Rhapsody (Napster) track list tells its page when a track is chosen in it.
 */
public class TrackSelectHelper {

    public interface OnTrackSelectedListener {
        /** nPos is the chosen track's index in lstTrackInfo. */
        void onTrackSelected(int nPos, List<RhapsodyPlaylistInfo> lstTrackInfo);
    }
}
