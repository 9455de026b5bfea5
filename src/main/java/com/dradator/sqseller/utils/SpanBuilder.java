package com.dradator.sqseller.utils;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

/**
 * A SpannableStringBuilder whose append sets the given spans over the appended text and chains.
 */
public class SpanBuilder extends SpannableStringBuilder {

    public static SpanBuilder apply(CharSequence text, Object... spans) {
        return new SpanBuilder().append(text, spans);
    }

    @Override
    public SpanBuilder append(CharSequence text) {
        // Overridden only to return SpanBuilder, so chains keep the span-taking append.
        super.append(text);
        return this;
    }

    public SpanBuilder append(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        // Empty text gets no spans: a zero-length exclusive span is refused.
        for (int i = 0; length() > start && i < spans.length; i++) {
            // A span object covers only one range. Passing the same instance to a later append
            // moves it to the later text.
            setSpan(spans[i], start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
