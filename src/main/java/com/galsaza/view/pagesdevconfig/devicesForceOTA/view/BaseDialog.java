package com.galsaza.view.pagesdevconfig.devicesForceOTA.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A prompt shown over an activity. The subclass builds its view in createView, which runs once,
 * the first time the view is asked for, so it can be filled in before showIn shows it.
 */
public abstract class BaseDialog extends PopupWindow {
    private final Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View createView();

    @Override
    public View getContentView() {
        if (super.getContentView() == null) {
            setContentView(createView());
        }
        return super.getContentView();
    }

    /** Shows the prompt in the middle of the activity's window. */
    public void showIn(Activity activity) {
        getContentView();
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
