/*
 * Provides static helpers for toasts in the app's custom toast layout, plus one shared plain-text
 * toast. Both create methods inflate the layout with WAApplication.instance and return the toast
 * without showing it. The first uses a long duration and the default position, and the second uses
 * a black background, short duration and a caller-given gravity. showToast creates one text toast
 * on first use and then reuses it, so repeated calls replace its text instead of queuing new
 * toasts.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

public class ToastUtils2 {

    private static Toast toast;

    private static View createToastView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.dlg_toast_view, null);
    }

    public static Toast createToast(Context context, int resIcon, String title) {
        View view = createToastView(WAApplication.instance);
        TextView textview = (TextView) view.findViewById(R.id.vtitle);
        ImageView imageview = (ImageView) view.findViewById(R.id.vicon);

        Toast newToast = new Toast(WAApplication.instance);
        newToast.setDuration(Toast.LENGTH_LONG);
        newToast.setView(view);
        // A resIcon of 0 hides the icon with GONE so it takes no space. Any other value is applied
        // as the icon's background resource.
        if (resIcon == 0) {
            imageview.setVisibility(View.GONE);
        } else {
            imageview.setBackgroundResource(resIcon);
        }
        // A null title leaves the layout's default text in place.
        if (title != null) textview.setText(title);

        return newToast;
    }

    public static Toast createToastWithGravity(Context context, int resIcon, String title, int gravity) {
        View view = createToastView(WAApplication.instance);
        view.setBackgroundResource(R.drawable.dlg_toast_bgshape_balck);
        TextView textview = (TextView) view.findViewById(R.id.vtitle);
        ImageView imageview = (ImageView) view.findViewById(R.id.vicon);

        Toast newToast = new Toast(WAApplication.instance);
        newToast.setDuration(Toast.LENGTH_SHORT);
        newToast.setView(view);
        // Gravity is applied with zero x and y offsets.
        newToast.setGravity(gravity, 0, 0);
        if (resIcon == 0) {
            imageview.setVisibility(View.GONE);
        } else {
            imageview.setBackgroundResource(resIcon);
        }
        if (title != null) textview.setText(title);

        return newToast;
    }


    /**
     * Shows the text using one shared Toast instance.
     * @param str
     */
    public static Toast showToast(String str) {
        // The shared toast is created once with empty text and short duration. Later calls update
        // and re-show that same instance, which is also returned to the caller.
        if (null == toast) {
            toast = Toast.makeText(WAApplication.instance,
                    "", Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
        return toast;
    }
}
