package com.example.psygarden.view;

import android.animation.ValueAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Animates a TextView's text one character at a time: the characters in [start, end) are enlarged
 * in turn over one duration, once or in a loop, until {@link #stop()} or until other text is set.
 */
public class LoadingAnimator {

    private final TextView textView;
    private final String text;
    private final ValueAnimator animator;

    private LoadingAnimator(Builder builder) {
        textView = builder.textView;
        text = textView.getText().toString();
        // The animated value runs from start to end inclusive. start must not be negative, or
        // setSpan throws.
        animator = ValueAnimator.ofInt(builder.start, builder.end);
        // The duration covers the whole range once, 800 ms by default. Range 0 to 3 shows each of
        // four positions for about 200 ms.
        animator.setDuration(builder.duration);
        animator.setInterpolator(new LinearInterpolator());
        // A repeat count of 0 plays the range once.
        animator.setRepeatCount(builder.loop ? ValueAnimator.INFINITE : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Someone else has set other text: this animation is over.
                if (!text.equals(textView.getText().toString())) {
                    animation.cancel();
                    return;
                }
                // An index at or past the text's length enlarges nothing. For "Loading" (7
                // characters), end 7 gives a final frame with plain text.
                int index = (Integer) animation.getAnimatedValue();
                SpannableString spannable = new SpannableString(text);
                if (index < text.length()) {
                    spannable.setSpan(new RelativeSizeSpan(1.3f), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The spanned text still equals text as a string, so the check above passes on the
                // next frame. Only different text stops it.
                textView.setText(spannable);
            }
        });
        animator.start();
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    /** Ends the animation; the text stays as it is now set, without the enlarged character. */
    public void stop() {
        animator.cancel();
    }

    public static class Builder {
        private final TextView textView;
        private int start;
        private int end;
        private boolean loop;
        /**
         * In milliseconds.
         */
        private int duration = 800;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder setRange(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public LoadingAnimator build() {
            return new LoadingAnimator(this);
        }
    }
}
