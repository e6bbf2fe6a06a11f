package com.zentalia.tuneIn.data;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.utils.TuneInPrefs;

/**
 * The TuneIn token store (TuneInPrefs) as the app reads it.
 */
public class TuneInAuthStore extends TuneInPrefs {

    public static RefreshTokenCallBack getAuthInfo(Context context, String uuid) {
        return getToken(context, uuid);
    }
}
