/*
 * Adds a foreground colour span to the builder in place and returns that same builder, so calls
 * can be chained. The exclusive flags leave text inserted at either edge uncoloured.
 */
package com.sylarix.androidframe.common.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public final class SpanUtils {

    /**
     * Colours the characters from start (inclusive) to end (exclusive).
     */
    public static SpannableStringBuilder setTextColor(SpannableStringBuilder builder, int color, int start, int end) {
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
