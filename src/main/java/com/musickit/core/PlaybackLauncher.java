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
 * What the music-service pages ask of the app: play a list on the speaker, favourites of the
 * radio, alarms and presets, sign-in and sign-out of the service on the device, and the device's
 * queue and quality.
 */
public interface PlaybackLauncher {
    void selectAlarmMusic(Fragment fragment, LPPlayMusicList item);

    void openPlayList(Fragment fragment, LPPlayMusicList item);

    /**
     * The service's page has signed in; the device gets the account and the callback its answer.
     */
    void onLoginSuccess(LPAccount item, String extraData, LoginCallback callback);

    boolean addRadioTrack(LPPlayMusicList list);

    void onDeviceAccountChanged(Fragment fragment, String deviceUuid, LPAccount account);

    void closeMusicPage(Fragment fragment);

    void openAccountPage(Fragment fragment, LPAccount item);

    void playRadioTrack(LPPlayMusicList list);

    /**
     * Plays the list on the speaker; a null list toggles play and pause.
     */
    void playMusicList(Activity activity, LPPlayMusicList item, String source);

    void showMorePopup(Fragment fragment, LPPlayMusicList item);

    boolean isSupported();

    boolean isAvailable(String source);

    boolean isSonglistPlaying();

    void openPlayControl(Fragment fragment);

    void collectRadioTrack(LPPlayMusicList list);

    void addTidalTrackToQueue(Activity activity, LPPlayMusicList item);

    boolean supportsQueue();

    void onAccountUpdated(Fragment fragment, String deviceUuid, LPAccount account);

    void onTrackChanged(String source, TrackCallback callback);

    void onSourceChanged(String source);

    void updateQueueItem(String deviceUuid, String source);

    void onPlayerEvent(ResponseCallback callback);

    void fetchQuality(String deviceUuid, QualityCallback callback);

    void onTrackEvent(String source, TrackCallback callback);
}
