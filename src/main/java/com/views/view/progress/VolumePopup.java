package com.views.view.progress;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup with the volume gauge, shown in the middle of the activity while the volume keys are
 * pressed and hidden two seconds after the last press. Each key press moves the volume by the
 * given step within 0 to 100 and reports the new volume to the listener.
 */
public class VolumePopup extends PopupWindow {
    static final long HIDE_DELAY_MS = 2000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VolumeCircleView volumeView;
    private OnVolumeChangeListener listener;
    private int volume = 0;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public VolumePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        volumeView = new VolumeCircleView(activity);
        setContentView(volumeView);
        setSize();
    }

    /** Uses the layout's gauge, the view with viewId, in place of the plain one. */
    public void inflate(int layoutRes, int viewId) {
        View content = LayoutInflater.from(activity).inflate(layoutRes, null);
        VolumeCircleView view = content.findViewById(viewId);
        if (view != null) {
            volumeView = view;
        }
        setContentView(content);
        setSize();
    }

    private void setSize() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public VolumeCircleView getVolumeView() {
        return volumeView;
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        volumeView.setProgress(this.volume);
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Handles the volume up and down keys with step as the change; other keys are left to the
     * caller (false).
     */
    public boolean handleKeyEvent(int keyCode, float step, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        boolean up = keyCode == KeyEvent.KEYCODE_VOLUME_UP;
        setVolume(up ? Math.round(volume + step) : Math.round(volume - step));
        show();
        if (listener == null) {
            return true;
        }
        return up ? listener.onVolumeIncrease(volume, 0) : listener.onVolumeDecrease(volume, 0);
    }

    private void show() {
        if (!isShowing() && !activity.isFinishing()) {
            View anchor = activity.getWindow().getDecorView();
            if (anchor.getWindowToken() != null) {
                showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    public interface OnVolumeChangeListener {
        boolean onVolumeDecrease(int progress, int type);

        boolean onVolumeIncrease(int progress, int type);
    }
}
