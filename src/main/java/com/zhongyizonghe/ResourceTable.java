package com.zhongyizonghe;

/**
 * Styleable attribute arrays read by position in TagGroup and TagGroupLayout.
 */
public final class ResourceTable {

    private ResourceTable() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        /**
         * 0 clickable, 1-3 unread, 4 border width, 5 text size, 6 horizontal spacing,
         * 7 vertical spacing, 8 horizontal padding, 9 vertical padding (ids ascending).
         */
        public static final int[] TAG_GROUP = R.styleable.TagGroup;
    }
}
