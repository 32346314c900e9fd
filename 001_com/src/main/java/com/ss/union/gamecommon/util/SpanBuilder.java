/*
 * Fluent wrapper around a SpannableStringBuilder that colors ranges of a string or makes them
 * clickable. of() starts it, each setter returns the same instance, and build() hands back the
 * underlying builder itself.
 */
package com.ss.union.gamecommon.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

public class SpanBuilder {

    private SpannableStringBuilder builder;

    private SpanBuilder(SpannableStringBuilder builder) {
        this.builder = builder;
    }

    public static SpanBuilder of(String text) {
        // Null or empty input becomes empty text, so any later nonzero range is out of bounds.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        return new SpanBuilder(builder);
    }

    public SpanBuilder setColor(@ColorInt int color, int start, int end) {
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        // Exclusive flags keep the span from growing when text is inserted at either edge. An
        // invalid range throws here, unlike in setClickSpan.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanBuilder setClickSpan(ClickableSpan span, int start, int end) {
        try {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable ignored) {
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

}
