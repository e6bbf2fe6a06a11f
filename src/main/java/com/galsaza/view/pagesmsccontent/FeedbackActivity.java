/*
 * Shows the debug log feedback page as a standalone fragment in R.id.vfeedbackframe, choosing the
 * web or native page by FeatureFlags.useH5Feedback. While this activity exists it keeps
 * MusicContentPagersActivity.forceUpgradeStarted true. The flag is set in onCreate and cleared
 * 5000 ms after onDestroy through handler.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;

import config.FeatureFlags;

import java.lang.ref.WeakReference;

public class FeedbackActivity extends FragmentActivity {
    Handler handler = new Handler();
    boolean fragmentReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feed_back);
        MusicContentPagersActivity.forceUpgradeStarted = true;
        showLogFragment();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MusicContentPagersActivity.forceUpgradeStarted = false;
            }
        }, 5000);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While fragmentReady is false, the back key returns false without reaching the
            // superclass; showLogFragment sets the flag first thing during onCreate.
            if (!fragmentReady) return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void showLogFragment() {
        fragmentReady = true;
        Fragment fragment = null;
        if (FeatureFlags.useH5Feedback) {
            FragSendDebugLogH5 f = new FragSendDebugLogH5();
            f.setStandalone(true);
            fragment = f;
        } else {
            SendDebugLogFragment f = new SendDebugLogFragment();
            f.setStandalone(true);
            fragment = f;
        }
        // The WeakReference is read back at once while fragment still holds the instance, so the
        // same fragment object is added.
        FragmentNavigator.addFragment(FeedbackActivity.this, R.id.vfeedbackframe, new WeakReference<Fragment>(fragment).get(), false);
        System.gc();
    }

    public void initViews() {
    }

    public void initListeners() {
    }
}
