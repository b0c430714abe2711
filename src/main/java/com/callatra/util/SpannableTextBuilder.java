/*
 * Turns text with paired delimiters into a CharSequence with the delimiters dropped. Each
 * character outside a pair gets its own span in the default color, and each run inside a pair gets
 * one span in the highlight color. The setters return the builder so calls can be chained before
 * build.
 */
package com.callatra.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把文字中一对分隔符（如 "{}"）括起的部分用高亮色显示，其余用默认色，并去掉分隔符。
 */
public class SpannableTextBuilder {
	private String text;
	private char open = '{';
	private char close = '}';
	private int highlightColor;
	private int defaultColor;

	private SpannableTextBuilder(String text) {
		this.text = text;
	}

	public static SpannableTextBuilder of(String text) {
		return new SpannableTextBuilder(text);
	}

	/**
	 * Only the first two characters are used; a shorter string throws.
	 */
	public SpannableTextBuilder setDelimiters(String delimiters) {
		open = delimiters.charAt(0);
		close = delimiters.charAt(1);
		return this;
	}

	public SpannableTextBuilder setHighlightColor(int color) {
		highlightColor = color;
		return this;
	}

	public SpannableTextBuilder setDefaultColor(int color) {
		defaultColor = color;
		return this;
	}

	public CharSequence build() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Builder offset where the current highlight run starts, or -1 when no run is open.
		int start = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// For "a{bc}d" the result is "abcd", with default spans at 0..1 and 3..4 and a
			// highlight span at 1..3.
			if (c == open && start < 0) {
				start = builder.length();
			} else if (c == close && start >= 0) {
				builder.setSpan(new ForegroundColorSpan(highlightColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = -1;
			} else {
				int at = builder.length();
				builder.append(c);
				// Characters inside a run get no span of their own; the highlight span covers them
				// once the close arrives.
				if (start < 0) {
					builder.setSpan(new ForegroundColorSpan(defaultColor), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return builder;
	}
}
