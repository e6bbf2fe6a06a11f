/*
 * Enlarges a view's touchable region by installing a touch listener on its parent view. Touches
 * inside a margin around the view are rewritten into the view's own coordinates and handed to its
 * onTouchEvent.
 */
package com.galsaza.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;

public class TouchAreaUtils {

    public static void expandTouchArea(View bigView) {
        if (bigView == null) return;
        // Same margin on all four sides, read from the width_30 dimension in pixels.
        final int expandSize = (int) WAApplication.instance.getResources().getDimension(R.dimen.width_30);
        setTouchExpansion(bigView, expandSize, expandSize, expandSize, expandSize);
    }

    public static void expandSeekBarTouchArea(SeekBar bigSeekBar) {
        if (bigSeekBar == null) return;
        // Adds 100 px above and below only, so a finger slightly off the bar vertically still
        // drags it.
        setTouchExpansion(bigSeekBar, 100, 100, 0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void setTouchExpansion(final View bigView, final int top, final int bottom, final int left, final int right) {
        if (bigView == null) return;
        // The parent must be a View. Setting the listener replaces any touch listener the parent
        // already had.
        View parent = (View) bigView.getParent();
        parent.setOnTouchListener((v, event) -> {
            Rect bounds = new Rect();
            bigView.getHitRect(bounds);
            // Outside the expanded rectangle it returns false, so the parent handles the touch as
            // usual.
            if (event.getY() < (bounds.top - top) || event.getY() > (bounds.bottom + bottom) || event.getX() < (bounds.left - left) || event.getX() > (bounds.right + right)) {
                return false;
            }
            // y is fixed at the view's vertical middle, and x is clamped to 0..width. With left 40
            // and width 200, a touch at 30 gives -10, then 0; a touch at 260 gives 220, then 200.
            float y = bounds.height() / 2;
            float x = event.getX() - bounds.left;
            if (x < 0) {
                x = 0;
            } else if (x > bounds.width()) {
                x = bounds.width();
            }
            MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
            return bigView.onTouchEvent(e);
        });
    }
}
