package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round dial of one equalizer band (treble or bass). The ring shows progress out of maxProgress,
 * the label is drawn in the middle, and the minus and plus images sit at the lower left and right.
 * A tap on the left half asks to step down, on the right half to step up; the dial does not move
 * by itself, the listener sets the new progress. Taps are ignored while bTouch is off or the step
 * would leave 0..maxProgress.
 */
public class CircleSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    private int maxProgress = 10;
    private String label = "";
    private Bitmap bmpMinus;
    private Bitmap bmpPlus;
    private boolean bTouch = true;
    private int modeType = 1;
    private int progressColor = Color.DKGRAY;
    private OnProgressTouchListener listener;

    public CircleSeekbar(Context context) {
        this(context, null);
    }

    public CircleSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchListener(OnProgressTouchListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        setProgress(progress);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setBmpMinus(Bitmap bmpMinus) {
        this.bmpMinus = bmpMinus;
        invalidate();
    }

    public void setBmpPlus(Bitmap bmpPlus) {
        this.bmpPlus = bmpPlus;
        invalidate();
    }

    /** The level scale of the speaker model: 1 ten levels, 2 thirteen, 5 fourteen. */
    public void setMode_type(int modeType) {
        this.modeType = modeType;
    }

    public int getMode_type() {
        return modeType;
    }

    public void setbTouch(boolean bTouch) {
        this.bTouch = bTouch;
    }

    public void setProgressForColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return bTouch;
        }
        return onTap(event.getX() < getWidth() / 2f);
    }

    /** A tap on the minus (left) or plus (right) half; true when it was passed on. */
    boolean onTap(boolean minus) {
        if (!bTouch || listener == null) {
            return false;
        }
        if (minus) {
            if (progress <= 0) {
                return false;
            }
            listener.onDecrease(progress);
        } else {
            if (progress >= maxProgress) {
                return false;
            }
            listener.onIncrease(progress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(progressColor);
        if (maxProgress > 0) {
            canvas.drawArc(oval, 135, 270f * progress / maxProgress, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 8f);
        canvas.drawText(label + progress, cx, cy, paint);
        if (bmpMinus != null) {
            canvas.drawBitmap(bmpMinus, cx - radius, cy + radius - bmpMinus.getHeight(), null);
        }
        if (bmpPlus != null) {
            canvas.drawBitmap(bmpPlus, cx + radius - bmpPlus.getWidth(), cy + radius - bmpPlus.getHeight(), null);
        }
    }

    public interface OnProgressTouchListener {
        void onIncrease(int progress);

        void onDecrease(int progress);
    }
}
