// Stand-in for the alarm range bar widget (com.views.view.seekbar.rbalarm): a bar of ticks, one text under each, and a thumb on one of them.
package com.views.view.seekbar.rbalarm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Map;

public class AlarmRangeBar extends SeekBar {

    /** Told of the tick the user leaves the thumb on. */
    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(AlarmRangeBar rangeBar, int index);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HashMap<Integer, String> barTexts = new HashMap<>();
    private OnRangeBarChangeListener listener;

    public AlarmRangeBar(Context context) {
        this(context, null);
    }

    public AlarmRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
        textPaint.setTextAlign(Paint.Align.CENTER);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onIndexChangeListener(AlarmRangeBar.this, getProgress());
                }
            }
        });
    }

    /** The text under each tick, by tick index from 0; the bar has as many ticks as the highest index. */
    public void setBarTexts(HashMap<Integer, String> barTexts) {
        this.barTexts = barTexts == null ? new HashMap<Integer, String>() : barTexts;
        int last = 0;
        for (Integer index : this.barTexts.keySet()) {
            last = Math.max(last, index);
        }
        setMax(last);
        invalidate();
    }

    public void setBarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
        setThumbTintList(ColorStateList.valueOf(color));
        textPaint.setColor(color);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (Map.Entry<Integer, String> text : barTexts.entrySet()) {
            float x = getPaddingLeft() + (getMax() == 0 ? 0 : width * text.getKey() / (float) getMax());
            canvas.drawText(text.getValue(), x, getHeight() - textPaint.descent(), textPaint);
        }
    }
}
