package com.galsaza.service;

import com.galsaza.model.AlbumInfo;
import com.galsaza.service.callback.ActionCallback;

import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

/**
 * The play-queue actions of a device, as the queue helpers (DlnaQueueManager) send them.
 * DeviceService is the implementation.
 */
public interface DlnaService {
    /**
     * The device's current queue, or what stopped reading it. Callers name the two outcomes
     * onSuccess or onResult and onError or onFailure; each implements one of a pair, and a call to
     * either reaches it.
     */
    interface BrowseQueueCallback {
        default void onSuccess(SourceCurrentQueueItem queue) {
            onResult(queue);
        }

        default void onResult(SourceCurrentQueueItem queue) {
            onSuccess(queue);
        }

        default void onError(Throwable error) {
            onFailure(error);
        }

        default void onFailure(Throwable error) {
            onError(error);
        }
    }

    /** The name DeviceService's callers give BrowseQueueCallback. */
    interface CurrentQueueCallback extends BrowseQueueCallback {
    }

    /** The raw action invocation with its output arguments, or what stopped it. */
    interface ActionInvocationCallback {
        void onSuccess(org.teleal.cling.model.action.c_2 invocation);

        void onError(Throwable exception);
    }

    void playQueueWithIndex(String queueName, int index);

    void playQueue(String queueContext, String nextContext, String queueName, int index);

    void playQueueWithCallback(String queueContext, String nextContext, String queueName, int index, ActionCallback callback);

    void appendTracksToQueue(org.teleal.cling.support.playqueue.callback.model.a queue, List<b_2> keySlots, int nextTracksCount, ActionCallback callback);

    void replaceQueueWithAlbums(org.teleal.cling.support.playqueue.callback.model.a queue, List<AlbumInfo> tracks, List<b_2> keySlots, int nextTracksCount, ActionCallback callback);

    void replaceQueueWithContext(org.teleal.cling.support.playqueue.callback.model.a queue, String queueContext, List<b_2> keySlots, int nextTracksCount, ActionCallback callback);

    void setSpotifyPreset(List<b_2> keySlots, int keyIndex, ActionCallback callback);

    void queryQueueContext(ActionCallback callback);

    void browseCurrentQueue(BrowseQueueCallback callback);

    void updateQueueContext(String queueContext, ActionCallback callback);

    void getQueueIndex(ActionCallback callback);

    void insertTrackAtIndex(String queueContext, int currentIndex, int index, ActionCallback callback);

    void browseQueue(String queueName, ActionCallback callback);

    void browseQueueRange(int startIndex, int count, ActionCallback callback);

    void removeTracksInQueue(String queueName, int start, int end, ActionCallback callback);

    void queryBrowseResult(ActionInvocationCallback callback);
}
