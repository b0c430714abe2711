package com.zhongyizonghe;

/**
 * Styleable attribute arrays read by position in CircularProgress and CircularRing.
 */
public final class Attrs {

    private Attrs() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /** 0 stroke width. */
        public static final int[] circularStroke = R.styleable.CircularStroke;
    }
}
