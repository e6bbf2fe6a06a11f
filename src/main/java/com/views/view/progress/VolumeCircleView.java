/*
 * Draws a circular volume gauge from plain fields: each setter stores a value and calls
 * invalidate, and onDraw reads them all on the next pass, scaling every size from the view's
 * smaller side. The layers go in a fixed order: the optional background disc, the full ring in the
 * track colour, the progress arc over it, the centred icon, then the text line, so each later
 * layer paints on top.
 */
package com.views.view.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round volume gauge: a ring from the start angle whose filled part is the volume (0 to 100), an
 * icon in the middle and a line of text (the device name) under it. Style 1 draws a filled
 * background circle.
 */
public class VolumeCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    /**
     * Canvas angles run clockwise from three o'clock, so 270 starts the arc at the top.
     */
    private int startAngle = 270;
    /**
     * Only style 1 draws the filled background disc; any other value leaves it out.
     */
    private int volumeStyle = 0;
    private int bgColor = Color.TRANSPARENT;
    private int progressBgColor = Color.GRAY;
    private int progressColor = Color.WHITE;
    private int hintTextColor = Color.WHITE;
    private String text = "";
    private Bitmap icon;

    public VolumeCircleView(Context context) {
        this(context, null);
    }

    public VolumeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped so the sweep never passes a full turn: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setVolumeStyle(int style) {
        this.volumeStyle = style;
        invalidate();
    }

    public void setBGColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public void setHintTextColor(int color) {
        this.hintTextColor = color;
        invalidate();
    }

    public void setProgressBGColor(int color) {
        this.progressBgColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    /** The line under the icon, the device name. */
    public void setTextLing(String text) {
        // Null is stored as empty text so onDraw always has a string to draw.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setStartAngel(int angle) {
        this.startAngle = angle;
        invalidate();
    }

    public void setImageResource(int resId) {
        // Decoded once at its natural pixel size; onDraw draws it without scaling.
        this.icon = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 16f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 160-pixel side: stroke 10 and radius 70, so the ring's outer edge sits at 75,
        // inside the 80-pixel background disc.
        float radius = size / 2f - stroke;
        if (volumeStyle == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawCircle(cx, cy, size / 2f, paint);
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(progressBgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // The sweep is a share of a full turn, so progress 25 fills 90 degrees clockwise from
        // startAngle.
        canvas.drawArc(oval, startAngle, 360f * progress / 100f, false, paint);
        if (icon != null) {
            canvas.drawBitmap(icon, cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f, null);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(hintTextColor);
        paint.setTextSize(size / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits half a radius below the centre, under the icon: 35 pixels for radius
        // 70.
        canvas.drawText(text, cx, cy + radius / 2f, paint);
    }
}
