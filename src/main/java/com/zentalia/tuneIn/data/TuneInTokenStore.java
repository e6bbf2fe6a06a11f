package com.zentalia.tuneIn.data;

import android.content.Context;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.utils.TuneInPrefs;

/**
 * The TuneIn token store (TuneInPrefs) as the app writes it.
 */
public class TuneInTokenStore extends TuneInPrefs {

    public static void save(Context context, String uuid, RefreshTokenCallBack token) {
        saveToken(context, uuid, token);
    }
}
