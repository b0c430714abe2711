package com.daimajia.swipe.util;

/**
 * This class is for constants.
 */
public class Attributes {
    /**
     * The two values are mutually exclusive options; code reading this must handle both.
     */
    public enum Mode {
        /**
         * Each manager holds one of these, through getMode and setMode.
         */
        Single, Multiple
    }
}
