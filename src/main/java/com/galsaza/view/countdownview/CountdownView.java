/*
 * start cancels any running timer, shows the full time at once, then runs a CountDownTimer. The
 * timer redraws the text at each tick and at the finish, and reports to the listener each time.
 * The interval is read when start builds the timer, so setOnCountdownIntervalListener must come
 * before start for a new interval to apply. The listener is read again at every tick.
 */
package com.galsaza.view.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down from the time given to start and shows what is left as h:mm:ss. The interval
 * listener hears the time left at each interval and once more at 0.
 */
public class CountdownView extends TextView {
    private CountDownTimer timer;
    private long interval = 1000;
    private IntervalListener intervalListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownIntervalListener(long interval, IntervalListener listener) {
        this.interval = interval;
        this.intervalListener = listener;
    }

    public void start(long millisecond) {
        // Without this, two timers would redraw the same text.
        stop();
        show(millisecond);
        // Zero shows 0:00:00. No timer runs for zero or less, so the listener hears nothing.
        if (millisecond <= 0) {
            return;
        }
        timer = new CountDownTimer(millisecond, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
                if (intervalListener != null) {
                    intervalListener.onInterval(CountdownView.this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                show(0);
                if (intervalListener != null) {
                    intervalListener.onInterval(CountdownView.this, 0);
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millisecond) {
        // Whole seconds, rounded down: 3725500 ms is 3725 s, shown as 1:02:05. Hours are not
        // wrapped.
        long seconds = millisecond / 1000;
        setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public interface IntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }
}
