// Stand-in for AndroidUtilCode's SpanUtils (obfuscated names): a(view) starts, a(text) appends,
// a(color) colours the last text appended, a() sets the text on the view.
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SpanUtils {
    private final TextView view;
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private int lastStart;

    private SpanUtils(TextView view) {
        this.view = view;
    }

    public static SpanUtils a(TextView view) {
        return new SpanUtils(view);
    }

    public SpanUtils a(CharSequence part) {
        lastStart = text.length();
        text.append(part);
        return this;
    }

    public SpanUtils a(int color) {
        text.setSpan(new ForegroundColorSpan(color), lastStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder a() {
        view.setText(text);
        return text;
    }
}
