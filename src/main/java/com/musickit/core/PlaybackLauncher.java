package com.musickit.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.musickit.callback.QualityCallback;
import com.musickit.callback.ResponseCallback;
import com.musickit.callback.TrackCallback;
import com.sdk.login.LoginCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * What the music-service pages ask of the app (play a list, open pages, alarms, favourites);
 * the app's MusicPlaybackHandler implements it.
 */
public interface PlaybackLauncher {
    /** The list was picked as an alarm's music (the page is hosted by the alarm music picker). */
    void selectAlarmMusic(Fragment fragment, LPPlayMusicList item);

    void openPlayList(Fragment fragment, LPPlayMusicList item);

    /** The service's sign-in page got an account; extraData is what the service handed back. */
    void onLoginSuccess(LPAccount item, String extraData, LoginCallback callback);

    /** Whether the radio track is among the favourites. */
    boolean addRadioTrack(LPPlayMusicList list);

    void onDeviceAccountChanged(Fragment fragment, String deviceUuid, LPAccount account);

    void closeMusicPage(Fragment fragment);

    void openAccountPage(Fragment fragment, LPAccount item);

    /** Takes the radio track out of the favourites. */
    void playRadioTrack(LPPlayMusicList list);

    /** Plays the list on the selected speaker; a null list toggles play and pause. */
    void playMusicList(Activity activity, LPPlayMusicList item, String source);

    void showMorePopup(Fragment fragment, LPPlayMusicList item);

    boolean isSupported();

    boolean isAvailable(String source);

    boolean isSonglistPlaying();

    void openPlayControl(Fragment fragment);

    /** Adds the radio track to the favourites. */
    void collectRadioTrack(LPPlayMusicList list);

    /** Puts the list's track next in the speaker's queue. */
    void addTidalTrackToQueue(Activity activity, LPPlayMusicList item);

    boolean supportsQueue();

    void onAccountUpdated(Fragment fragment, String deviceUuid, LPAccount account);

    void onTrackChanged(String source, TrackCallback callback);

    void onSourceChanged(String source);

    void updateQueueItem(String deviceUuid, String source);

    void onPlayerEvent(ResponseCallback callback);

    /** Asks the speaker for the service's sound quality (0 to 3). */
    void fetchQuality(String deviceUuid, QualityCallback callback);

    void onTrackEvent(String source, TrackCallback callback);
}
