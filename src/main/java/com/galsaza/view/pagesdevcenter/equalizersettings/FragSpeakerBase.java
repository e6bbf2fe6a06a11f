package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the speaker sound pages: the page keeps its root view between onCreateView calls and
 * posts its delayed work on the main thread handler.
 */
public class FragSpeakerBase extends Fragment {
    protected View rootView = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

    /** Delayed work of a page that is left must not run on it any more. */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
