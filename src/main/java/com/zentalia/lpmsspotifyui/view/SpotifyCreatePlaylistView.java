/*
 * Shows a single text row that asks for a name and creates a playlist of the signed-in user with
 * that name. A click opens an input dialog, its confirm passes the text to create, and create
 * sends the request through SpotifyService. The answer is read as one Spotify object with
 * toPlayItem and goes to Callback.onCreated, while a failed request or an answer without an id
 * goes to onFailed.
 */
package com.zentalia.lpmsspotifyui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.common.AppContext;
import com.app.res.StringIds;
import com.google.gson.JsonObject;
import com.musicservice.spotify.callback.ResultCallback;
import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult;
import com.zentalia.spotify.http.SpotifyService;
import com.zentalia.view.InputDialog;
import com.galsaza.AudioCastPro.R;

/**
 * The "Create playlist" row over a list of playlists: it asks for a name, creates the playlist of
 * the signed-in user and hands the new playlist to the callback, from the request's thread.
 */
public class SpotifyCreatePlaylistView extends TextView implements View.OnClickListener {

    /**
     * Exactly one of the two methods is called for each name that create sends.
     */
    public interface Callback {
        void onCreated(SpotifyPlayItem item);

        void onFailed(Exception e);
    }

    private final Callback callback;
    private final Fragment fragment;

    public SpotifyCreatePlaylistView(Callback callback, Fragment fragment) {
        // With no fragment, or a fragment not attached, the view is built on the app context.
        super(fragment != null && fragment.getContext() != null ? fragment.getContext() : AppContext.context);
        this.callback = callback;
        this.fragment = fragment;
        // 16 dp in pixels: at a density of 2.0 each side gets 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setText(AppContext.getSafeString(StringIds.spotify_Create_playlist));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no fragment or a detached fragment a click does nothing.
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        InputDialog dialog = new InputDialog(activity, R.style.CustomDialog,
                AppContext.getSafeString(StringIds.spotify_Create_playlist),
                AppContext.getSafeString(StringIds.spotify_Confirm),
                AppContext.getSafeString(StringIds.spotify_Cancel));
        dialog.setInputListener(new InputDialog.InputListener() {
            @Override
            public void onConfirm(String inputContent) {
                create(inputContent);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /** An empty name creates nothing. */
    void create(String name) {
        // A null, empty or blank name, such as "   ", sends no request and calls neither callback
        // method; a name such as " Mix " is sent as "Mix".
        if (TextUtils.isEmpty(name == null ? null : name.trim())) {
            return;
        }
        SpotifyService.createPlaylist(name.trim(), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The answer of the create call is a single playlist object, not a page, so it is
                // read directly instead of through Reader.
                SpotifyPlayItem item = SpotifyRequestResult.toPlayItem(JsonParser2.fromJson(result, JsonObject.class));
                if (item == null) {
                    // An answer without an id reaches onFailed with the raw answer as the
                    // exception message.
                    onError(new Exception(result));
                    return;
                }
                callback.onCreated(item);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailed(e);
            }
        });
    }
}
