/*
 * Gives the IoT account pages a shared title bar. initPageView wires the back (vback) and more
 * (vmore) views of a page's root to the onLeftButtonClick and onRightButtonClick hooks, and the
 * setters change the bar's title, button visibility, text, color and background. Every helper
 * looks its view up with findViewById on the root passed in and stores nothing. A layout without
 * one of these ids is skipped instead of failing.
 */
package com.galsaza.view.iotaccountcontrol;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;

import config.ThemeColors;

/**
 * Base of the IoT account pages: the title bar of the page's root view (vback on the left, vtitle,
 * vmore on the right) and the page colors.
 */
public class FragIOTAccountLoginBase extends Fragment {

    /**
     * Takes the touches of the page's root view (pages are shown over others) and sends the title
     * bar's buttons to onLeftButtonClick and onRightButtonClick.
     */
    public void initPageView(View rootView) {
        rootView.setClickable(true);
        View left = rootView.findViewById(R.id.vback);
        if (left != null) {
            left.setOnClickListener(v -> onLeftButtonClick());
        }
        View right = rootView.findViewById(R.id.vmore);
        if (right != null) {
            right.setOnClickListener(v -> onRightButtonClick());
        }
    }

    /**
     * Paints the root with the header background and the title with the theme's black color; the
     * back and more buttons keep their own colors.
     */
    public void updateTheme(View rootView) {
        rootView.setBackgroundColor(ThemeColors.headerBgColor);
        TextView title = rootView.findViewById(R.id.vtitle);
        if (title != null) {
            title.setTextColor(ThemeColors.blackColor);
        }
    }

    /**
     * Both hooks are empty here, so a click does nothing until a page overrides the matching hook.
     */
    public void onLeftButtonClick() {
    }

    public void onRightButtonClick() {
    }

    public void setTitleText(View rootView, String text) {
        TextView title = rootView.findViewById(R.id.vtitle);
        if (title != null) {
            title.setText(text);
        }
    }

    public void setLeftButtonVisible(View rootView, boolean visible) {
        setVisible(rootView.findViewById(R.id.vback), visible);
    }

    public void setRightButtonVisible(View rootView, boolean visible) {
        setVisible(rootView.findViewById(R.id.vmore), visible);
    }

    public void setRightButtonText(View rootView, String text) {
        TextView right = rootView.findViewById(R.id.vmore);
        if (right != null) {
            right.setText(text);
        }
    }

    public void setRightButtonTextColor(View rootView, ColorStateList colors) {
        TextView right = rootView.findViewById(R.id.vmore);
        // A null colors argument keeps the current text color, while setRightButtonBackground
        // passes null on to setBackground, which removes the background.
        if (right != null && colors != null) {
            right.setTextColor(colors);
        }
    }

    public void setRightButtonBackground(View rootView, Drawable background) {
        View right = rootView.findViewById(R.id.vmore);
        if (right != null) {
            right.setBackground(background);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden button also gives up its space in the bar.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
