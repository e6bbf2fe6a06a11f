package com.galsaza.view.pagesmsccontent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.galsaza.utils.rxjava.RxBus;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;

/**
 * Keeps playback reachable while the app is in the background: show puts up a notification that
 * brings the music screen back, and it stays while keep-alive is on. While registered, a change
 * of the phone's music volume (the volume keys) is posted on RxBus as VOLUME_UP or VOLUME_DOWN,
 * for the music screen to move the speaker's volume.
 */
public class PlaybackController {
    static final String CHANNEL_ID = "playback";
    static final int NOTIFICATION_ID = 0x504c;

    private final Context context;
    private boolean keepAlive = false;
    private ContentObserver volumeObserver;
    private int lastVolume = -1;

    public PlaybackController(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("Playing")
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Turning keep-alive off takes the notification away. */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        if (!keepAlive) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        }
    }

    public void register() {
        if (volumeObserver != null) {
            return;
        }
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        };
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    public void unregister() {
        if (volumeObserver != null) {
            context.getContentResolver().unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }
    }

    /** Posts the direction of a change of the music volume; the same volume posts nothing. */
    void onVolumeChanged(int volume) {
        if (lastVolume >= 0 && volume != lastVolume) {
            RxBus.Companion.getInstance().post(new RxBusEvent(volume > lastVolume ? RxBusEventType.VOLUME_UP : RxBusEventType.VOLUME_DOWN, volume));
        }
        lastVolume = volume;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
}
