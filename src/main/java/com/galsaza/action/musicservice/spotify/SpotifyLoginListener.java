package com.galsaza.action.musicservice.spotify;

import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmsspotify.bean.SpotifyUserInfo;
import com.galsaza.service.callback.ActionCallback;

import java.util.Map;

/**
 * The speaker's answer to the Spotify account query: its "Result" is the profile of the Spotify
 * user it is signed in with. That user's id becomes SpotifyAccountManager's cached user, so a
 * list of the same user plays without signing the speaker in again; an answer without a user, or
 * a failed query, clears it.
 */
public class SpotifyLoginListener implements ActionCallback {

    @Override
    public void onSuccess(Map<String, Object> map) {
        Object result = map == null ? null : map.get("Result");
        SpotifyUserInfo.UserBean user = result == null ? null : JsonParser2.fromJson(result.toString(), SpotifyUserInfo.UserBean.class);
        SpotifyAccountManager.instance.setCachedUserId(user == null ? null : user.id);
    }

    @Override
    public void onFailure(Throwable e) {
        SpotifyAccountManager.instance.setCachedUserId(null);
    }
}
